/*
 * Receives an exchange's data on success, or its code and message on failure.
 */
package rentebex.listeners;

import org.json.JSONObject;

public interface ExchangeListener {
    void onSuccess(JSONObject data);

    void onError(int code, String msg);

    /**
     * The exchange was cancelled.
     */
    void onChannel();
}
