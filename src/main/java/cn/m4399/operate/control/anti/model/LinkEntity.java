/*
 * Link model holding a display name, a web URL, and the forum and post ids that the router intent
 * sends.
 */
package cn.m4399.operate.control.anti.model;

import org.json.JSONObject;

public class LinkEntity implements Entity {
    private String name, url;
    private int forumsId, tid;

    /**
     * A null object leaves the strings null and the ids 0. A present object with missing keys
     * gives empty strings and 0.
     */
    public void parseJson(JSONObject json) {
        if (json != null) {
            url = json.optString("url");
            name = json.optString("name");
            forumsId = json.optInt("forums_id");
            tid = json.optInt("tid");
        }
    }

    public String getName() {
        return name;
    }

    public int getTid() {
        return tid;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "LinkEntity{" +
                "name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", forumsId=" + forumsId +
                ", tid=" + tid +
                '}';
    }

    public int getForumsId() {
        return forumsId;
    }
}
