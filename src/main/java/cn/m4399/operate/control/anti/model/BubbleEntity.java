/*
 * Popup bubble model parsed from JSON: display text plus an optional link.
 */
package cn.m4399.operate.control.anti.model;

import org.json.JSONObject;

public class BubbleEntity implements Entity {
    private String content;
    private LinkEntity link;

    /**
     * Package-private, so only model-package classes such as AntiEntity and CountDownEntity create
     * bubbles.
     */
    BubbleEntity() {

    }

    public void parseJson(JSONObject json) {
        content = json.optString("content");

        // link stays null when the key is absent, and missing content reads as an empty string.
        JSONObject linkArray = json.optJSONObject("link");
        if (linkArray != null) {
            link = new LinkEntity();
            link.parseJson(linkArray);
        }
    }

    public LinkEntity getLink() {
        return link;
    }

    @Override
    public String toString() {
        return "BubbleEntity{" +
                "content='" + content + '\'' +
                ", link=" + link +
                '}';
    }

    public String getContent() {
        return content;
    }
}
