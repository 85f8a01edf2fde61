package rentebex.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order the pay channel opened for a pay index, kept until it is delivered or fails.
 */
public class OrderIDData {
    public final String orderId;
    public final int payId;

    public OrderIDData(String orderId, int payId) {
        this.orderId = orderId;
        this.payId = payId;
    }

    public OrderIDData(JSONObject json) {
        // Missing fields read as an empty order id and pay index 0.
        this(json.optString("orderId"), json.optInt("payId"));
    }

    public JSONObject toJson() throws JSONException {
        // The field names must match the JSON constructor's, because stored orders are read back
        // through it.
        return new JSONObject().put("orderId", orderId).put("payId", payId);
    }
}
