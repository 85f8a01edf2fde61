/*
 * A recharge order read from server JSON, whose numeric state code is mapped to an enum that shows
 * a display label through toString.
 */
package cn.m4399.recharge.model;

import org.json.JSONObject;

/**
 * One recharge order of the user's history.
 */
public class OrderRecord {

    public enum State {
        SUCCESS(1, "充值成功"),
        FAILED(2, "充值失败"),
        PROCESSING(3, "处理中");

        private final int code;
        private final String label;

        State(int code, String label) {
            this.code = code;
            this.label = label;
        }

        public int getCode() {
            return code;
        }

        /**
         * Scans the three values; any unknown code, including 0 from a missing key, maps to
         * FAILED, so state is never null.
         */
        static State of(int code) {
            for (State state : values()) {
                if (state.code == code) {
                    return state;
                }
            }
            return FAILED;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    private final String orderId, time, money;
    private final State state;

    /**
     * time is in epoch milliseconds.
     */
    public OrderRecord(JSONObject json) {
        orderId = json.optString("order_id");
        // Kept as the server's string; nothing here turns it into a date.
        time = json.optString("time");
        // Money stays a string, so no rounding or unit change happens here.
        money = json.optString("money");
        state = State.of(json.optInt("state"));
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTime() {
        return time;
    }

    public String getMoney() {
        return money;
    }

    public State getState() {
        return state;
    }
}
