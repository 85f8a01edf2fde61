/*
 * Stores failed ad events as a JSON array string in private SharedPreferences and sends the whole
 * array on upload. keep() appends at the end. A successful upload removes exactly as many leading
 * entries as it sent, so events added while the request was in flight survive.
 */
package cn.m4399.ad.upload;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.m4399.ad.core.AdEnvironment;
import cn.m4399.support.SdkContext;

/**
 * Uploads the ad events that could not be reported when they happened.
 */
public class StatsReporter {
    private static final String KEY = "pending";

    private static SharedPreferences store() {
        return SdkContext.getContext().getSharedPreferences("m4399ad_stats", Context.MODE_PRIVATE);
    }

    private static JSONArray pending() {
        try {
            // Stored text that cannot be parsed counts as no pending events, and the next keep()
            // overwrites it.
            return new JSONArray(store().getString(KEY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * Keeps an event for the next upload.
     */
    public static synchronized void keep(String materialId, int event) {
        try {
            JSONArray events = pending().put(new JSONObject().put("material_id", materialId).put("event", event));
            store().edit().putString(KEY, events.toString()).apply();
        } catch (JSONException ignored) {
            // Both values are plain, so this cannot happen.
        }
    }

    /**
     * Sends the kept events; they are dropped once the server has them.
     */
    public void upload() {
        final JSONArray events = pending();
        if (events.length() == 0) {
            return;
        }
        AdEnvironment.post("ad/stats", Collections.singletonMap("events", events.toString()),
                new AdEnvironment.Callback() {
                    @Override
                    public void onAnswer(JSONObject answer) {
                        if (answer != null) {
                            // Uses the same lock as keep(), so no append can slip in between
                            // reading and rewriting the array.
                            synchronized (StatsReporter.class) {
                                JSONArray now = pending();
                                JSONArray rest = new JSONArray();
                                // Starting at the sent count skips the entries the server already
                                // has. For example, with 3 sent and 5 now stored, indexes 3 and 4
                                // are kept.
                                for (int i = events.length(); i < now.length(); i++) {
                                    rest.put(now.opt(i));
                                }
                                store().edit().putString(KEY, rest.toString()).apply();
                            }
                        }
                    }
                });
    }
}
