package rentebex.listeners;

import org.json.JSONObject;

/**
 * The answer of a backend request: its JSON, or why the request failed.
 */
public interface PostListener {
    /**
     * data is the whole answer, so its code must still be checked, as the handlers do.
     */
    void onSuccess(JSONObject data);

    void onError(String err);
}
