package rentebex.handler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rentebex.core.OrderState;
import rentebex.data.OrderIDData;
import rentebex.listeners.PayApiListener;
import rentebex.listeners.PostListener;
import rentebex.utils.SharedObject;

/**
 * The orders opened on this device that are still waiting for delivery, kept across launches, and
 * their check with the backend.
 */
public class PayOrderIDHandler {
    /**
     * The storage key for the waiting orders, kept as a JSON array of {orderId, payId}.
     */
    private static final String KEY = "keng_waiting_orders";

    /**
     * No copy is held in memory. Each operation loads, changes and saves the whole list.
     */
    private static ArrayList<OrderIDData> load() {
        ArrayList<OrderIDData> orders = new ArrayList<OrderIDData>();
        try {
            // Nothing stored yet reads as an empty list.
            JSONArray stored = new JSONArray(SharedObject.getString(KEY) == null ? "[]" : SharedObject.getString(KEY));
            for (int i = 0; i < stored.length(); i++) {
                orders.add(new OrderIDData(stored.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // A damaged list is dropped.
        }
        return orders;
    }

    private static void save(ArrayList<OrderIDData> orders) {
        JSONArray stored = new JSONArray();
        try {
            for (OrderIDData order : orders) {
                stored.put(order.toJson());
            }
        } catch (JSONException ignored) {
            // Plain values only.
        }
        SharedObject.updateKey(KEY, stored.toString());
    }

    /**
     * Keeps an order a pay channel opened, replacing a waiting one of the same pay index.
     */
    public static synchronized void addOrderID(String orderId, int payId) {
        // Synchronized so that two threads doing load, change and save do not lose each other's
        // order.
        ArrayList<OrderIDData> orders = load();
        // At most one waiting order is kept per pay index, so an older one is dropped. With none
        // found, remove(null) changes nothing.
        orders.remove(find(orders, payId));
        orders.add(new OrderIDData(orderId, payId));
        save(orders);
    }

    private static OrderIDData find(ArrayList<OrderIDData> orders, int payId) {
        for (OrderIDData order : orders) {
            if (order.payId == payId) {
                return order;
            }
        }
        return null;
    }

    /**
     * The waiting order of the pay index, or null.
     */
    public static synchronized OrderIDData getOrderIDDataAt(int payId) {
        return find(load(), payId);
    }

    public static synchronized ArrayList<OrderIDData> getWaiting() {
        return load();
    }

    /**
     * Goes through getWaiting, so the read happens under the same lock.
     */
    public static boolean hasWaiting() {
        return !getWaiting().isEmpty();
    }

    /**
     * Delivery and failure both just drop the order.
     */
    public static void deliveryOrderID(String orderId) {
        remove(orderId);
    }

    public static void errorOrderID(String orderId) {
        remove(orderId);
    }

    private static synchronized void remove(String orderId) {
        ArrayList<OrderIDData> orders = load();
        // Iterates over a copy so that removing does not break the loop. Every order with that id
        // is removed.
        for (OrderIDData order : new ArrayList<OrderIDData>(orders)) {
            if (order.orderId.equals(orderId)) {
                orders.remove(order);
            }
        }
        save(orders);
    }

    /**
     * Asks the backend for the state of the pay index's waiting order; NO_LOCALITY when there is
     * none on this device.
     */
    public static void verifyPayID(int payId, final PayApiListener listener) {
        OrderIDData order = getOrderIDDataAt(payId);
        // With no local order the listener is answered at once, without asking the backend.
        if (order == null) {
            listener.onCallBack(OrderState.NO_LOCALITY, "本地没有该计费点的订单");
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", order.orderId);
        ApiHandler.post("kengsdk/api/verifyPayID", params, new PostListener() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data.optInt("code", -1) == 0) {
                    // The state is one of OrderState's values. A non-zero code goes to onError
                    // with the backend's code and message.
                    listener.onCallBack(data.optJSONObject("result").optInt("state"), data.optString("message"));
                } else {
                    listener.onError(data.optInt("code", -1), data.optString("message"));
                }
            }

            @Override
            public void onError(String err) {
                // Network and parse failures are reported as code -1.
                listener.onError(-1, err);
            }
        });
    }
}
