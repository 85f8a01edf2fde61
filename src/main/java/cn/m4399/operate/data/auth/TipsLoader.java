package cn.m4399.operate.data.auth;

import org.json.JSONObject;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.core.OperateApi;
import cn.m4399.recharge.thirdparty.http.RequestParams;
import sdk.core.net.task.ApiTask;

/**
 * Loads a tip of the real-name flow by its key from the server.
 */
public class TipsLoader {

    public interface ActionCallback {
        void onLoaded(AuthTips tips);
    }

    /**
     * @param listener told onCancel() when there is no tip to show, or null
     */
    public static void load(String key, final OperateCenter.NameAuthSuccessListener listener, final ActionCallback callback) {
        RequestParams params = OperateApi.params();
        params.put("key", key);
        OperateApi.post("account/authTips", params, new ApiTask.Callback<JSONObject>() {
            @Override
            public void onFinished(boolean ok, int code, String msg, JSONObject data) {
                // On failure with a null listener nothing is reported; callback must not be null,
                // since a successful reply is always passed to it.
                if (ok) {
                    callback.onLoaded(new AuthTips(data));
                } else if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }
}
