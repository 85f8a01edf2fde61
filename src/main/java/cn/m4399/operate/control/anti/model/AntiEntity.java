/*
 * Holds one anti-addiction configuration parsed from a JSON object: token, interval, remaining
 * time, a dialog, a bubble, countdown bubbles and an offline dialog. parseJson fills the fields,
 * and any section missing from the JSON leaves its field null, so each object getter needs a null
 * check.
 */
package cn.m4399.operate.control.anti.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Anti-addiction settings parsed from JSON.
 */
public class AntiEntity implements Entity {
    private DialogEntity dialog;
    private DialogEntity finalDialog;
    // Popup bubble.
    private BubbleEntity bubble;
    private CountDownEntity countDown;
    private int interval, timeRemaining;
    private String token;

    /**
     * A missing token gives an empty string and missing numbers give 0, as org.json's opt methods
     * do. Fields are never reset, so a second call keeps any sections the new JSON lacks.
     */
    public void parseJson(JSONObject json) {
        token = json.optString("token");
        interval = json.optInt("interval");
        timeRemaining = json.optInt("time_remaining");

        JSONArray popConfig = json.optJSONArray("pop_config");
        if (popConfig != null && popConfig.length() > 0) {
            int length = popConfig.length();
            for (int i = 0; i < length; i++) {
                JSONObject entry = popConfig.optJSONObject(i);
                if (entry == null) {
                    continue;
                }

                // Entries with no type count as dialogs, and any type other than 1 is a bubble.
                // Later entries of the same kind replace earlier ones, so the last dialog and the
                // last bubble win.
                int type = entry.optInt("type", 1);
                if (type == 1) {
                    dialog = new DialogEntity();
                    dialog.parseJson(entry);
                } else {
                    bubble = new BubbleEntity();
                    bubble.parseJson(entry);
                }
            }
        }

        // An empty countdown array leaves countDown null rather than holding an empty entity.
        JSONArray counts = json.optJSONArray("countdown");
        if (counts != null && counts.length() > 0) {
            countDown = new CountDownEntity();
            countDown.parse(counts);
        }

        JSONObject offline = json.optJSONObject("offline");
        // The offline dialog is kept only when its type is exactly 1. A missing type reads as 0,
        // so that dialog is dropped.
        if (offline != null && offline.optInt("type") == 1) {
            finalDialog = new DialogEntity();
            finalDialog.parseJson(offline);
        }
    }

    public CountDownEntity getCountDown() {
        return countDown;
    }

    public DialogEntity getDialog() {
        return dialog;
    }

    public DialogEntity getFinalDialog() {
        return finalDialog;
    }

    public int getInterval() {
        return interval;
    }

    public int getTimeRemaining() {
        return timeRemaining;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "AntiEntity{" +
                "interval=" + interval +
                ", token='" + token + '\'' +
                ", timeRemain=" + timeRemaining +
                ", dialog=" + dialog +
                ", finalDialog=" + finalDialog +
                ", bubble=" + bubble +
                ", countDown=" + countDown +
                '}';
    }

    public BubbleEntity getBubble() {
        return bubble;
    }
}
