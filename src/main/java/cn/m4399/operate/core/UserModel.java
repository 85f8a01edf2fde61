/*
 * Wraps the account server's user JSON and reads most fields on demand with defaults, so a missing
 * key gives an empty string, 0 or false. Only the real-name level is copied out when the object is
 * built, and setNameAuthInfo can change it later. toUser combines that level with the JSON fields
 * into the game-facing User.
 */
package cn.m4399.operate.core;

import org.json.JSONObject;

import cn.m4399.operate.User;

/**
 * The signed-in user as the account server describes it, with what the game sees of it.
 */
public class UserModel {
    private final JSONObject json;
    private int nameAuthInfo;

    public UserModel(JSONObject json) {
        this.json = json;
        nameAuthInfo = json.optInt("id_card_state");
    }

    public String getUid() {
        return json.optString("uid");
    }

    public String getName() {
        return json.optString("name");
    }

    public String getState() {
        return json.optString("state");
    }

    public String getAccessToken() {
        return json.optString("token");
    }

    public String getServiceQq() {
        return json.optString("service_qq");
    }

    /**
     * The real-name level, 0 when not verified.
     */
    public int getNameAuthInfo() {
        return nameAuthInfo;
    }

    public void setNameAuthInfo(int level) {
        nameAuthInfo = level;
    }

    public boolean isAltTextMode() {
        return json.optBoolean("alt_text_mode");
    }

    public User toUser() {
        // Derived values: the phone flag is 1 when the phone string is non-empty, and the two
        // booleans are level > 0 and level > 1. For example, level 1 gives true and false.
        // activated defaults to true when absent.
        return new User(getUid(), json.optString("suid"), getName(), json.optString("nick"), getState(),
                json.optBoolean("activated", true), json.optString("phone").length() > 0 ? 1 : 0,
                nameAuthInfo > 0, json.optString("phone"), json.optInt("vip"), nameAuthInfo > 1, nameAuthInfo,
                json.optBoolean("id_card_editable"));
    }
}
