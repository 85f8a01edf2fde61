package cn.m4399.operate.core;

import org.json.JSONObject;

import cn.m4399.operate.control.accountcenter.AccountCenter;
import cn.m4399.recharge.thirdparty.http.RequestParams;
import sdk.core.net.api.request.JsonRequest;
import sdk.core.net.task.ApiTask;

/**
 * The operate SDK's calls to its servers, with the game's key and, when signed in, the user's.
 */
public final class OperateApi {

    private OperateApi() {
    }

    public static RequestParams params() {
        RequestParams params = new RequestParams();
        params.put("game_key", AppSession.getInstance().getGameInfo().getGameKey());
        UserModel user = AppSession.getInstance().getUser();
        // uid and token are sent only while signed in; game_key always.
        if (AccountCenter.isLogin()) {
            params.put("uid", user.getUid());
            params.put("token", user.getAccessToken());
        }
        return params;
    }

    /**
     * Posts without a progress dialog.
     */
    public static void post(String path, RequestParams params, ApiTask.Callback<JSONObject> callback) {
        // Uses the application context, so a finishing Activity is not held by the request.
        new ApiTask<JSONObject>(AppSession.getInstance().getAppContext(), new JsonRequest(path, params), callback)
                .execute(ApiTask.SILENT_MODE, null);
    }
}
