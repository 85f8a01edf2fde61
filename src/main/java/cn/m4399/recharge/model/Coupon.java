/*
 * An immutable coupon read once from server JSON; absent keys become empty strings, zero or false,
 * so no getter returns null. Its amounts, counts, draw state and use flags are exposed unchanged.
 */
package cn.m4399.recharge.model;

import org.json.JSONObject;

/**
 * A voucher of the user's, as the server describes it.
 */
public class Coupon {
    private final String id, name, validDate, drawnTip, gameId;
    /**
     * optInt also accepts numeric strings and truncates decimals, so "12.5" reads as 12; a missing
     * or unparsable value reads as 0.
     */
    private final int amount, minConsumption, remainCount, drawnCount;
    /**
     * Missing or unparsable values read as false; optBoolean also accepts the strings "true" and
     * "false".
     */
    private final boolean drawDisabled, usable, overdue, locked;

    public Coupon(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        validDate = json.optString("valid_date");
        drawnTip = json.optString("drawn_tip");
        gameId = json.optString("game_id");
        amount = json.optInt("amount");
        minConsumption = json.optInt("min_consumption");
        remainCount = json.optInt("remain_count");
        drawnCount = json.optInt("drawn_count");
        drawDisabled = json.optBoolean("draw_disabled");
        usable = json.optBoolean("usable");
        overdue = json.optBoolean("overdue");
        locked = json.optBoolean("locked");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValidDate() {
        return validDate;
    }

    public int getAmount() {
        return amount;
    }

    public int getMinConsumption() {
        return minConsumption;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public boolean isDrawDisabled() {
        // Returned as sent; nothing here combines it with the remaining or drawn counts.
        return drawDisabled;
    }

    public int getDrawnCount() {
        return drawnCount;
    }

    public String getDrawnTip() {
        return drawnTip;
    }

    public String getGameId() {
        return gameId;
    }

    public boolean isUsable() {
        return usable;
    }

    public boolean isOverdue() {
        return overdue;
    }

    public boolean isLocked() {
        return locked;
    }
}
