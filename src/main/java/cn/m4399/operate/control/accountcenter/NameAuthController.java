package cn.m4399.operate.control.accountcenter;

import org.json.JSONObject;

import cn.m4399.operate.core.AppSession;
import cn.m4399.operate.core.OperateApi;
import cn.m4399.recharge.thirdparty.http.RequestParams;
import sdk.core.net.task.ApiTask;

/**
 * Submits the user's name and identity number to the real-name server.
 */
public class NameAuthController {

    public interface AuthCallback {
        void onResult(boolean success, String info);
    }

    /**
     * On success the signed-in user takes the real-name level the server gives.
     */
    public void submit(String name, String idCard, final AuthCallback callback) {
        RequestParams params = OperateApi.params();
        params.put("name", name);
        params.put("id_card", idCard);
        OperateApi.post("account/nameAuth", params, new ApiTask.Callback<JSONObject>() {
            @Override
            public void onFinished(boolean ok, int code, String msg, JSONObject data) {
                // The level is stored only if a user is still signed in when the answer arrives.
                // The callback hears the result either way.
                if (ok && AccountCenter.isLogin()) {
                    // A missing level reads as 0.
                    AppSession.getInstance().getUser().setNameAuthInfo(data.optInt("level"));
                }
                callback.onResult(ok, msg);
            }
        });
    }
}
