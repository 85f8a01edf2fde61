/*
 * Posts the scene to the auth-texts endpoint and, on success, wraps the returned JSON in an
 * AuthResult for the callback. On failure the server's message is toasted and the callback is
 * never called, so callers must not wait on it.
 */
package cn.m4399.operate.account.auth;

import org.json.JSONObject;

import cn.m4399.operate.core.AppSession;
import cn.m4399.operate.core.OperateApi;
import cn.m4399.operate.data.auth.AuthResult;
import cn.m4399.operate.diagnostics.Toaster;
import cn.m4399.recharge.thirdparty.http.RequestParams;
import sdk.core.net.task.ApiTask;

/**
 * Fetches the texts of the real-name dialog from the server.
 */
public class NameAuthHelper {

    public interface NameAuthCallback {
        void onResult(AuthResult result);
    }

    /**
     * @param scene where the dialog opens from, or null
     */
    public static void request(String scene, final NameAuthCallback callback) {
        RequestParams params = OperateApi.params();
        // A null scene is sent as an empty value, so the parameter is always present.
        params.put("scene", scene == null ? "" : scene);
        OperateApi.post("account/authTexts", params, new ApiTask.Callback<JSONObject>() {
            @Override
            public void onFinished(boolean ok, int code, String msg, JSONObject data) {
                if (ok) {
                    callback.onResult(new AuthResult(data));
                } else {
                    Toaster.show(AppSession.getInstance().getAppContext(), msg);
                }
            }
        });
    }
}
