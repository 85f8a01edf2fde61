/*
 * Reads the real-name dialog's texts from one server JSON object. The title, tip, limit and
 * description are plain strings, while the group tip, buttons and inputs come wrapped in Text.
 * Every getter reads on demand with an empty-string default, so an absent key gives empty text
 * rather than null.
 */
package cn.m4399.operate.data.auth;

import org.json.JSONObject;

/**
 * The texts of the real-name dialog, as the server sets them.
 */
public class AuthResult {
    private final JSONObject json;

    public AuthResult(JSONObject json) {
        this.json = json;
    }

    /**
     * One text of the dialog, with its alternative wording, link text and number where it has them.
     */
    public static class Text {
        private final JSONObject json;

        Text(JSONObject json) {
            // A missing sub-object becomes an empty one, so every getter of a Text built from an
            // absent key returns an empty string.
            this.json = json == null ? new JSONObject() : json;
        }

        public String getText() {
            return json.optString("text");
        }

        public String getAltText() {
            return json.optString("alt_text");
        }

        public String getLinkText() {
            return json.optString("link_text");
        }

        public String getNumber() {
            return json.optString("number");
        }
    }

    public String getTipTitle() {
        return json.optString("tip_title");
    }

    public String getTipText() {
        return json.optString("tip_text");
    }

    public String getLimitTip() {
        return json.optString("limit_tip");
    }

    public String getDescription() {
        return json.optString("description");
    }

    public Text getFriendGroupTip() {
        // Each call wraps the sub-object anew, with no caching, so the result always reflects the
        // JSON this object holds.
        return new Text(json.optJSONObject("friend_group"));
    }

    public Text getSubmitButton() {
        return new Text(json.optJSONObject("submit"));
    }

    public Text getCancelButton() {
        return new Text(json.optJSONObject("cancel"));
    }

    public Text getNameInput() {
        return new Text(json.optJSONObject("name_input"));
    }

    public Text getIdCardInput() {
        return new Text(json.optJSONObject("id_input"));
    }
}
