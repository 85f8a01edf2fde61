/*
 * Dialog model parsed from JSON, holding content, tips, two flags, an optional link, a button
 * array and an optional close button.
 */
package cn.m4399.operate.control.anti.model;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialogEntity implements Entity {
    private String content, tips;
    private boolean onlyFirst, must;
    private LinkEntity link;
    private ButtonEntity[] buttons;
    private ButtonEntity closeButton;

    public void parseJson(JSONObject json) {
        // Each flag is true only for the integer 1. A missing key or any other value gives false.
        onlyFirst = json.optInt("only_first") == 1;
        must = json.optInt("must") == 1;
        content = json.optString("content");
        tips = json.optString("tips");

        JSONObject linkArray = json.optJSONObject("link");
        if (linkArray != null) {
            link = new LinkEntity();
            link.parseJson(linkArray);
        }

        // buttons stays null when the key is absent. Otherwise the array has one entry per JSON
        // element, and a null or non-object element yields a ButtonEntity whose name and action
        // are null.
        JSONArray array = json.optJSONArray("buttons");
        if (array != null) {
            buttons = new ButtonEntity[array.length()];
            int length = buttons.length;
            for (int i = 0; i < length; i++) {
                buttons[i] = new ButtonEntity();
                buttons[i].parseJson(array.optJSONObject(i));
            }
        }

        JSONObject closeB = json.optJSONObject("close_button");
        // The close button is parsed only when its show flag is true; otherwise closeButton stays
        // null.
        if (closeB != null && closeB.optBoolean("show")) {
            closeButton = new ButtonEntity();
            closeButton.parseJson(closeB);
        }
    }

    public String getContent() {
        return content;
    }

    public boolean isOnlyFirst() {
        return onlyFirst;
    }

    public boolean isMust() {
        return must;
    }

    public LinkEntity getLink() {
        return link;
    }

    public String getTips() {
        return tips;
    }

    @Override
    public String toString() {
        return "DialogEntity{" +
                "content='" + content + '\'' +
                ", tips='" + tips + '\'' +
                ", link=" + link +
                ", buttons=" + Arrays.toString(buttons) +
                ", closeButton=" + closeButton +
                ", onlyFirst=" + onlyFirst +
                ", must=" + must +
                '}';
    }

    /**
     * Returns the array itself. It may be null or shorter than two, and AntiDialogController
     * checks both before indexing.
     */
    public ButtonEntity[] getButtons() {
        return buttons;
    }
}
