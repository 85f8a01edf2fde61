/*
 * Creating an OnlineHandler resets the shared parameters to empty and starts one fetch. On a zero
 * code, the whole result replaces them. Each getter reads one named section: online, switch,
 * system or ad_params. An absent section reads as empty, so before the answer arrives lookups
 * return null or false instead of failing.
 */
package rentebex.handler;

import java.util.HashMap;

import org.json.JSONObject;

import rentebex.config.AdParmasConfig;
import rentebex.listeners.PostListener;
import rentebex.utils.ZLog;

/**
 * The online parameters from the backend: values, switches, system values and ad parameters.
 * They are fetched at the start; until they arrive every lookup finds nothing.
 */
public class OnlineHandler {
    /**
     * Static, so getAdParams and every instance share what the most recent constructor fetched.
     */
    private static JSONObject params;

    public OnlineHandler() {
        params = new JSONObject();
        ApiHandler.post("kengsdk/api/getOnlineParams", new HashMap<String, String>(), new PostListener() {
            @Override
            public void onSuccess(JSONObject data) {
                // On a non-zero code the reply is ignored and the parameters stay empty.
                if (data.optInt("code", -1) == 0) {
                    params = data.optJSONObject("result");
                    ZLog.log("在线参数：" + params);
                }
            }

            @Override
            public void onError(String err) {
                ZLog.error("在线参数获取失败：" + err);
            }
        });
    }

    private static JSONObject section(String name) {
        JSONObject section = params.optJSONObject(name);
        return section == null ? new JSONObject() : section;
    }

    /**
     * Null when the backend has no such value.
     */
    public String getOnlieValue(String key) {
        return section("online").optString(key, null);
    }

    public AdParmasConfig getAdParmasConfig(String key) {
        JSONObject values = section("ad_params").optJSONObject(key);
        // Null when the key has no object under ad_params.
        return values == null ? null : new AdParmasConfig(values);
    }

    public Boolean getSwitchOnlineValue(String key) {
        // A missing or non-boolean switch reads as false.
        return section("switch").optBoolean(key, false);
    }

    public String getSystemOnlineValue(String key) {
        return section("system").optString(key, null);
    }

    public static JSONObject getAdParams() {
        return section("ad_params");
    }
}
