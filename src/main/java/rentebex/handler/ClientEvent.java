/*
 * Sends one "start" report with the SDK version and device model, and only logs the answer.
 */
package rentebex.handler;

import android.os.Build;

import java.util.HashMap;

import org.json.JSONObject;

import rentebex.core.KengSDK;
import rentebex.listeners.PostListener;
import rentebex.utils.ZLog;

/**
 * Reports the game's start to the backend.
 */
public class ClientEvent {

    public static void reportClientAction() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "start");
        params.put("sdk_version", KengSDK.getVersion());
        params.put("model", Build.MODEL);
        // ApiHandler adds appid and channel, so the backend receives five fields in all.
        ApiHandler.post("kengsdk/api/reportClientAction", params, new PostListener() {
            @Override
            public void onSuccess(JSONObject data) {
                // The message is logged as it is, even when the answer carries a non-zero code.
                ZLog.log("启动上报：" + data.optString("message"));
            }

            @Override
            public void onError(String err) {
                ZLog.error("启动上报失败：" + err);
            }
        });
    }
}
