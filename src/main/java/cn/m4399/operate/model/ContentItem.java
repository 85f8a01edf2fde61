/*
 * Holds a recommended item's title and image address, read once from server JSON; a missing key
 * gives an empty string rather than null.
 */
package cn.m4399.operate.model;

import org.json.JSONObject;

/**
 * A recommended item: its title and picture.
 */
public class ContentItem {
    private final String title;
    private final String imageUrl;

    public ContentItem(JSONObject json) {
        title = json.optString("title");
        imageUrl = json.optString("image_url");
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
