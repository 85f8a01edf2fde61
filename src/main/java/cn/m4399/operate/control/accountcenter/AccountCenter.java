/*
 * Works almost entirely through the shared AppSession: it keeps the signed-in user there, along
 * with string properties (session uid and token, the cached account list as a JSON array, the
 * server id), and the floating ball. A successful login dialog ends in onSignedIn, which saves the
 * session and starts anti-addiction, and logout undoes these steps. Requests go through OperateApi
 * or ApiTask and report to the OperateCenter listener each caller passes, and the dialogs are
 * built with BaseDialog.
 */
package cn.m4399.operate.control.accountcenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.m4399.common.control.BaseDialog;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.User;
import cn.m4399.operate.account.auth.NameAuthHelper;
import cn.m4399.operate.control.anti.AntiAddiction;
import cn.m4399.operate.core.AppSession;
import cn.m4399.operate.core.OperateApi;
import cn.m4399.operate.core.ResultCodes;
import cn.m4399.operate.core.UserModel;
import cn.m4399.operate.data.auth.AuthResult;
import cn.m4399.operate.diagnostics.Toaster;
import cn.m4399.operate.ui.activity.CustomWebActivity;
import cn.m4399.operate.ui.widget.DialogCommon;
import cn.m4399.operate.ui.widget.DialogHelper;
import cn.m4399.operate.ui.widget.NameAuthenticationDialog;
import cn.m4399.operate.ui.widget.ball.FloatingBall;
import cn.m4399.recharge.thirdparty.http.RequestParams;
import cn.m4399.recharge.utils.ToolKit.ResUtils;
import sdk.core.net.task.ApiTask;

/**
 * The user's account: sign-in and sign-out with the account server, the accounts kept on this
 * device, phone binding, real-name authentication, and the game box's pages. It also keeps the
 * signed-in user's state (anti-addiction and the floating ball).
 */
public class AccountCenter {
    /**
     * The intent action the game box answers; openInGameBox checks that an app handles it before
     * starting any of these intents.
     */
    private static final String ROUTER = "com.m4399.gamecenter.action.ROUTER";
    private static boolean initResult;
    /**
     * Static like initResult, so it outlives any one instance; a successful sign-in resets it to
     * false.
     */
    private static boolean switchFailed;

    /**
     * Registers itself with the session, so the instance made last is the one the session holds.
     */
    public AccountCenter(Context context) {
        AppSession.getInstance().setAccountCenter(this);
    }

    public static void setInitResult(boolean success) {
        initResult = success;
    }

    public static void setSwitchFailed(boolean failed) {
        switchFailed = failed;
    }

    /**
     * Signed in means the session user has a non-empty uid.
     */
    public static boolean isLogin() {
        return AppSession.getInstance().getUser().getUid().length() > 0;
    }

    public User getCurrentAccount() {
        // A signed-out caller gets an empty User rather than null.
        return isLogin() ? AppSession.getInstance().getUser().toUser() : new User();
    }

    /**
     * Asks for the account and password and signs in with the account server.
     */
    public void login(final Context context, final OperateCenter.OnLoginFinishedListener listener) {
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText account = new EditText(context);
        account.setHint(ResUtils.getString("m4399_ope_login_account"));
        // The first cached account is the one signed in last, since onSignedIn puts it at the
        // front.
        String[] cached = getCacheAccounts();
        account.setText(cached.length > 0 ? cached[0] : "");
        final EditText password = new EditText(context);
        password.setHint(ResUtils.getString("m4399_ope_login_password"));
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        form.addView(account);
        form.addView(password);
        // A one-element array lets the request callback reach the dialog, which exists only after
        // create() returns.
        final BaseDialog[] dialog = new BaseDialog[1];
        dialog[0] = new BaseDialog.Builder(context)
                .setTitle(ResUtils.getString("m4399_ope_login_title"), false)
                .setCancelable(false)
                .setContentView(form)
                .setNegativeButton(ResUtils.getString("m4399_ope_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        // On cancel the listener gets a null user.
                        listener.onLoginFinished(false, ResultCodes.LOGIN_CANCELLED, null);
                    }
                })
                .setPositiveButton(ResUtils.getString("m4399_ope_login"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        RequestParams params = OperateApi.params();
                        params.put("username", account.getText().toString());
                        params.put("password", password.getText().toString());
                        // The dialog stays open while the request runs and after it fails, so a
                        // wrong password can be corrected and sent again.
                        new ApiTask<JSONObject>(context, new sdk.core.net.api.request.JsonRequest("account/login", params),
                                new ApiTask.Callback<JSONObject>() {
                                    @Override
                                    public void onFinished(boolean ok, int code, String msg, JSONObject data) {
                                        // On failure only a toast shows and the listener is not
                                        // called; the user can retry or cancel.
                                        if (!ok) {
                                            Toaster.show(context, msg);
                                            return;
                                        }
                                        // Only an accepted sign-in closes the dialog.
                                        dialog[0].dismiss();
                                        UserModel user = new UserModel(data);
                                        onSignedIn(user);
                                        listener.onLoginFinished(true, ResultCodes.SUCCESS, user.toUser());
                                    }
                                }).execute(ApiTask.DEFAULT_MODE, ResUtils.getString("m4399_rec_on_processing"));
                    }
                })
                .create();
        dialog[0].show();
    }

    /**
     * A user is signed in: the session is kept for the next launch, the account is listed first,
     * anti-addiction starts and the floating ball shows.
     */
    public void onSignedIn(UserModel user) {
        AppSession session = AppSession.getInstance();
        // The user is kept in memory, and the uid and token are saved as properties, which
        // LoginCenter reads at the next start to restore the session.
        session.setUser(user);
        session.setProperty("session_uid", user.getUid());
        session.setProperty("session_token", user.getAccessToken());
        // The cache is rebuilt with this name first and each other name after it, in their old
        // order. Example: a cache of [b, a] and a sign-in as a gives [a, b].
        JSONArray accounts = new JSONArray().put(user.getName());
        for (String name : getCacheAccounts()) {
            if (!name.equals(user.getName())) {
                accounts.put(name);
            }
        }
        session.setProperty("cache_accounts", accounts.toString());
        switchFailed = false;
        AntiAddiction.start();
        Activity activity = session.getActivity();
        // A ball is made only when none exists and a live activity is at hand, so a second sign-in
        // does not add a second ball.
        if (session.getFloatingBall() == null && activity != null && !activity.isFinishing()) {
            FloatingBall ball = new FloatingBall(activity);
            session.setFloatingBall(ball);
            ball.show();
        }
    }

    /**
     * @param switching true when the user signs in again at once, as part of a switch
     */
    public void logout(boolean switching) {
        AppSession session = AppSession.getInstance();
        // The server is told only when someone is signed in, and its reply is ignored; the local
        // state below is cleared at once without waiting for it.
        if (isLogin()) {
            OperateApi.post("account/logout", OperateApi.params(), new ApiTask.Callback<JSONObject>() {
                @Override
                public void onFinished(boolean ok, int code, String msg, JSONObject data) {
                }
            });
        }
        session.setUser(null);
        // Only the uid is cleared; the token property stays, but an empty uid is enough for
        // LoginCenter to skip the restore.
        session.setProperty("session_uid", "");
        AntiAddiction.stop(switching);
        if (session.getFloatingBall() != null) {
            session.getFloatingBall().dismiss();
            session.setFloatingBall(null);
        }
        OperateCenter.OnInitGloabListener listener = OperateCenter.getInstance().getOnInitGloabListener();
        // The host hears of the logout only when it is not part of a switch, and always with
        // SUCCESS.
        if (!switching && listener != null) {
            listener.onUserAccountLogout(true, ResultCodes.SUCCESS);
        }
    }

    public String[] getCacheAccounts() {
        try {
            // Kept as a JSON array string with "[]" as the default; a malformed value yields an
            // empty array instead of an exception.
            JSONArray accounts = new JSONArray(AppSession.getInstance().getProperty("cache_accounts", "[]"));
            String[] names = new String[accounts.length()];
            for (int i = 0; i < names.length; i++) {
                names[i] = accounts.getString(i);
            }
            return names;
        } catch (JSONException e) {
            return new String[0];
        }
    }

    /**
     * Drops every entry equal to id and rewrites the list, returning whether any was dropped; the
     * list is saved even when nothing matched.
     */
    public boolean removeCacheAccount(String id) {
        JSONArray rest = new JSONArray();
        boolean removed = false;
        for (String name : getCacheAccounts()) {
            if (name.equals(id)) {
                removed = true;
            } else {
                rest.put(name);
            }
        }
        AppSession.getInstance().setProperty("cache_accounts", rest.toString());
        return removed;
    }

    public void checkBindPhoneState(final OperateCenter.OnCheckPhoneBindStateListener listener) {
        OperateApi.post("account/phoneState", OperateApi.params(), new ApiTask.Callback<JSONObject>() {
            @Override
            public void onFinished(boolean ok, int code, String msg, JSONObject data) {
                // On failure the server's code and message reach the listener in place of a phone
                // state.
                if (!ok) {
                    listener.onCheckPhoneBindState(code, msg);
                    return;
                }
                int state = phoneState(data);
                listener.onCheckPhoneBindState(state, ResultCodes.messages.get(state));
            }
        });
    }

    /**
     * 1 bound, 2 not bound; 3 and 4 the same while binding is switched off.
     */
    private static int phoneState(JSONObject data) {
        boolean bound = data.optBoolean("bound");
        // Example: bound true while binding is off gives PHONE_BOUND_BIND_OFF.
        if (AppSession.getInstance().getGameConfig().isPhoneBindEnabled()) {
            return bound ? ResultCodes.PHONE_BOUND : ResultCodes.PHONE_UNBOUND;
        }
        return bound ? ResultCodes.PHONE_BOUND_BIND_OFF : ResultCodes.PHONE_UNBOUND_BIND_OFF;
    }

    /**
     * Asks for the phone number when none is bound and binding is on, and binds it.
     */
    public void bindPhone(final Context context, final OperateCenter.OnPhoneBindResultListener listener) {
        checkBindPhoneState(new OperateCenter.OnCheckPhoneBindStateListener() {
            @Override
            public void onCheckPhoneBindState(int state, String msg) {
                // Only the unbound-while-binding-is-on state opens the dialog; any other state,
                // including a failed check's code, goes straight to the listener.
                if (state != ResultCodes.PHONE_UNBOUND) {
                    listener.onPhoneBindResult(state, msg);
                    return;
                }
                final EditText phone = new EditText(context);
                phone.setInputType(InputType.TYPE_CLASS_PHONE);
                phone.setHint(ResUtils.getString("m4399_ope_bind_phone_hint"));
                new BaseDialog.Builder(context)
                        .setTitle(ResUtils.getString("m4399_ope_bind_phone_title"), false)
                        .setContentView(phone)
                        .setNegativeButton(ResUtils.getString("m4399_ope_cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                listener.onPhoneBindResult(ResultCodes.PHONE_UNBOUND, ResultCodes.messages.get(ResultCodes.PHONE_UNBOUND));
                            }
                        })
                        .setPositiveButton(ResUtils.getString("m4399_rec_ok"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog closes before the request, so a failed bind is
                                // reported only to the listener and cannot be retried in this
                                // dialog.
                                dialog.dismiss();
                                RequestParams params = OperateApi.params();
                                params.put("phone", phone.getText().toString());
                                OperateApi.post("account/bindPhone", params, new ApiTask.Callback<JSONObject>() {
                                    @Override
                                    public void onFinished(boolean ok, int code, String msg, JSONObject data) {
                                        // Success is reported as PHONE_BOUND with the server's
                                        // message; failure passes the server's code through.
                                        listener.onPhoneBindResult(ok ? ResultCodes.PHONE_BOUND : code, msg);
                                    }
                                });
                            }
                        })
                        .create().show();
            }
        });
    }

    public void nameAuthentication(final Activity activity, final OperateCenter.NameAuthSuccessListener listener) {
        // If fetching the texts fails, NameAuthHelper only shows a toast, so neither the dialog
        // nor the listener is reached.
        NameAuthHelper.request(null, new NameAuthHelper.NameAuthCallback() {
            @Override
            public void onResult(AuthResult result) {
                new NameAuthenticationDialog(activity, true, listener, result).show();
            }
        });
    }

    public void setServer(String server) {
        // The server id is saved locally before the request and the reply is ignored, so the local
        // value stands even if the post fails.
        AppSession.getInstance().setProperty("server_id", server);
        RequestParams params = OperateApi.params();
        params.put("server", server);
        OperateApi.post("account/setServer", params, new ApiTask.Callback<JSONObject>() {
            @Override
            public void onFinished(boolean ok, int code, String msg, JSONObject data) {
            }
        });
    }

    public void shouldQuitGame(Activity activity, final OperateCenter.OnQuitGameListener listener) {
        final DialogCommon dialog = new DialogCommon(activity);
        DialogCommon.DialogInfo info = new DialogCommon.DialogInfo();
        info.title = ResUtils.getString("m4399_ope_update_quit_game");
        info.message = ResUtils.getString("m4399_ope_quit_message");
        info.buttons = new String[]{ResUtils.getString("m4399_ope_update_quit_game"), ResUtils.getString("m4399_ope_continue_game")};
        // The right-click listener reports false (keep playing) and the left-click one true
        // (quit); each dismisses the dialog first.
        dialog.displayInfoWithListeners(info, new DialogCommon.RightClickListener() {
            @Override
            public void onRightClick() {
                dialog.dismiss();
                listener.onQuitGame(false);
            }
        }, new DialogCommon.LeftClickListener() {
            @Override
            public void onLeftClick() {
                dialog.dismiss();
                listener.onQuitGame(true);
            }
        });
        dialog.show();
    }

    public void showGameCircleDetail(Activity activity, int circleId) {
        // Each page is one ROUTER intent whose routerUrl and extras choose the page inside the
        // game box.
        Intent intent = new Intent(ROUTER).putExtra("routerUrl", "gamehub/detail")
                .putExtra("intent.extra.gamehub.id", circleId);
        openInGameBox(activity, intent);
    }

    public void showGameCommentArea(Activity activity) {
        Intent intent = new Intent(ROUTER).putExtra("routerUrl", "game/detail")
                .putExtra("intent.extra.game.id", AppSession.getInstance().getGameInfo().getGameId())
                .putExtra("intent.extra.game.tab", "comment");
        openInGameBox(activity, intent);
    }

    public void showGameForum(Activity activity) {
        Intent intent = new Intent(ROUTER).putExtra("routerUrl", "gamehub/forum")
                .putExtra("intent.extra.game.id", AppSession.getInstance().getGameInfo().getGameId());
        openInGameBox(activity, intent);
    }

    /**
     * Opens the page in the game box when it is installed, otherwise offers to download the box.
     */
    private static void openInGameBox(final Activity activity, Intent intent) {
        // Asks the package manager whether any activity handles ROUTER, so startActivity is tried
        // only when one does.
        if (ActionResolver.isActionAvailable(ROUTER)) {
            activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        DialogHelper.showDownloadDialog(activity, ResUtils.getDrawableId("m4399_ope_dialog_without_gamebox"),
                ResUtils.getString("m4399_ope_pop_quit_without_gamebox_msg"), new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onResult(boolean confirmed) {
                        // Declining does nothing; confirming opens the box's download page in the
                        // SDK's own web activity.
                        if (confirmed) {
                            activity.startActivity(new Intent(activity, CustomWebActivity.class)
                                    .putExtra("custom.web.url", AppSession.getInstance().getGameBoxDownloadUrl()));
                        }
                    }
                });
    }

    /**
     * The user's real name was verified: anti-addiction applies the new limits.
     */
    public void onNameAuthSuccess() {
        // Same restart as in onSignedIn and onAccountSwitched.
        AntiAddiction.start();
    }

    public void onAccountSwitched() {
        AntiAddiction.start();
    }

    /**
     * The switch signed the old account out and no new one in.
     */
    public void onSwitchAccountFailed() {
        // Reports a logout with LOGIN_CANCELLED, whereas logout() reports SUCCESS and stays silent
        // during a switch; nothing local is cleared here.
        OperateCenter.OnInitGloabListener listener = OperateCenter.getInstance().getOnInitGloabListener();
        if (listener != null) {
            listener.onUserAccountLogout(true, ResultCodes.LOGIN_CANCELLED);
        }
    }
}
