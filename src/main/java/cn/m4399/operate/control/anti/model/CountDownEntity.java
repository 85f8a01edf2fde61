/*
 * Collects countdown bubbles keyed by moment from a JSON array. getMoments lists the moments in
 * array order. A moment taken from that list can be passed to getEntryAt, which returns null for
 * any moment that was not parsed.
 */
package cn.m4399.operate.control.anti.model;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountDownEntity {
    private SparseArray<BubbleEntity> momentMap = new SparseArray<>();
    private List<Integer> moments = new ArrayList<>();

    public void parse(JSONArray array) {
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject entry = array.optJSONObject(i);
            if (entry == null) {
                continue;
            }
            // Only type 2 entries are kept. A missing type reads as 0 and is skipped.
            int type = entry.optInt("type");
            if (type != 2) {
                continue;
            }
            // A missing moment becomes -1. A duplicate moment appears twice in the list, while the
            // map keeps only the last bubble for it.
            int moment = entry.optInt("moment", -1);
            BubbleEntity bubble = new BubbleEntity();
            bubble.parseJson(entry);
            moments.add(moment);
            momentMap.put(moment, bubble);
        }
    }

    @Override
    public String toString() {
        return "CountDownEntity{" +
                "map=" + momentMap +
                ", moments=" + moments +
                '}';
    }

    /**
     * Returns the field itself, so changes to the list alter this entity.
     */
    public List<Integer> getMoments() {
        return moments;
    }

    public BubbleEntity getEntryAt(int moment) {
        return momentMap.get(moment);
    }
}
