package cn.m4399.operate.data.auth;

import org.json.JSONObject;

/**
 * A tip of the real-name flow: its title, text and the labels of its two choices.
 */
public class AuthTips {
    private final JSONObject json;

    /**
     * The getters return "" for a field the server leaves out.
     */
    public AuthTips(JSONObject json) {
        this.json = json;
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getContent() {
        return json.optString("content");
    }

    public String getConfirm() {
        return json.optString("confirm");
    }

    public String getCancel() {
        return json.optString("cancel");
    }
}
