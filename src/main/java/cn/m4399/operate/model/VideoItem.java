/*
 * A recommended video, carrying only the title and picture its parent reads.
 */
package cn.m4399.operate.model;

import org.json.JSONObject;

public class VideoItem extends ContentItem {

    public VideoItem(JSONObject json) {
        super(json);
    }
}
