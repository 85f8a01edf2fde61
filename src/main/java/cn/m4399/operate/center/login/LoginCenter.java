/*
 * Start-up runs as two chained requests: the config request, then a session check when a uid was
 * stored. The listener first gets onConfigReceived with the config data and then one
 * onInitFinished call carrying either the restored user or an empty User. Only a failed config
 * request reports false; a missing or rejected session still counts as success, just signed out.
 */
package cn.m4399.operate.center.login;

import android.content.Context;

import org.json.JSONObject;

import cn.m4399.operate.User;
import cn.m4399.operate.core.AppSession;
import cn.m4399.operate.core.OperateApi;
import cn.m4399.operate.core.UserModel;
import cn.m4399.recharge.thirdparty.http.RequestParams;
import sdk.core.net.task.ApiTask;

/**
 * Fetches the SDK's configuration from the server, then restores the user signed in on this
 * device before, if the server still knows the session.
 */
public class LoginCenter {
    /**
     * Set only after onConfigReceived has returned, and never set back to false.
     */
    private boolean available;

    public LoginCenter(Context context) {
    }

    public interface InitListener {
        void onConfigReceived(JSONObject json);

        void onInitFinished(boolean success, User user);
    }

    /**
     * True once the configuration has arrived.
     */
    public boolean isAvailable() {
        return available;
    }

    public void init(final InitListener listener) {
        OperateApi.post("config/init", OperateApi.params(), new ApiTask.Callback<JSONObject>() {
            @Override
            public void onFinished(boolean ok, int code, String msg, JSONObject data) {
                if (!ok) {
                    listener.onInitFinished(false, new User());
                    return;
                }
                listener.onConfigReceived(data);
                available = true;
                restoreSession(listener);
            }
        });
    }

    private void restoreSession(final InitListener listener) {
        String uid = AppSession.getInstance().getProperty("session_uid", "");
        // An empty stored uid means no earlier session, so init ends right away with a signed-out
        // user and no second request.
        if (uid.length() == 0) {
            listener.onInitFinished(true, new User());
            return;
        }
        RequestParams params = OperateApi.params();
        params.put("uid", uid);
        params.put("token", AppSession.getInstance().getProperty("session_token", ""));
        OperateApi.post("account/session", params, new ApiTask.Callback<JSONObject>() {
            @Override
            public void onFinished(boolean ok, int code, String msg, JSONObject data) {
                if (!ok) {
                    // The stale uid is cleared so the next launch skips the check; the token
                    // property is left as it is.
                    AppSession.getInstance().setProperty("session_uid", "");
                    listener.onInitFinished(true, new User());
                    return;
                }
                UserModel user = new UserModel(data);
                // The restored user is registered with the account manager before the listener
                // hears of it.
                AppSession.getInstance().getAccountManager().onSignedIn(user);
                listener.onInitFinished(true, user.toUser());
            }
        });
    }
}
