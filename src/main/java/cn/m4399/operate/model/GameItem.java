package cn.m4399.operate.model;

import org.json.JSONObject;

/**
 * A recommended game, with the address of its APK.
 */
public class GameItem extends ContentItem {
    private final String downloadUrl;

    public GameItem(JSONObject json) {
        super(json);
        // A missing download_url gives an empty string, not null.
        downloadUrl = json.optString("download_url");
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
