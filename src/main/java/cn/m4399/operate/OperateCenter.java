package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import cn.m4399.operate.center.login.LoginCenter;
import cn.m4399.operate.control.accountcenter.AccountCenter;
import cn.m4399.operate.control.update.UpdateManager;
import cn.m4399.operate.core.ResultCodes;
import cn.m4399.operate.core.SdkGlobal;
import cn.m4399.operate.diagnostics.ProcessGuard;
import cn.m4399.operate.runtime.ProcessState;
import cn.m4399.recharge.utils.ToolKit.Logger;
import cn.m4399.recharge.utils.ToolKit.ResUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 运营中心主类。
 */
public class OperateCenter {

    /**
     * Lazily created singleton. Every public entry point is reached through getInstance(), so all
     * state below is shared process-wide.
     */
    private static OperateCenter instance;
    private LoginCenter mLoginCenter;
    private AccountCenter mAccountCenter;
    private cn.m4399.operate.center.recharge.RechargeCenter mRechargeCenter;
    private OnInitGloabListener mInitGlobalListener;
    private OperateCenterConfig mConfig;

    private OperateCenter() {
    }

    /**
     * 获取Operate Center实例。
     *
     * @return Operate Center实例对象
     */
    public static OperateCenter getInstance() {
        // Locking on the class stops two first callers from each creating an instance. Once
        // assigned, the field is never reset, so the read on return sees the same object.
        synchronized (OperateCenter.class) {
            if (instance == null) {
                instance = new OperateCenter();
            }
        }
        return instance;
    }

    /**
     * 根据<b>错误码</b>获取相应的错误消息。
     *
     * @param errCode 错误码
     * @return 对应的错误消息
     */
    public static String getResultMsg(int errCode) {
        // Codes with no entry in ResultCodes.messages fall back to the localized "unknown
        // circumstance" text instead of a lookup miss.
        return ResultCodes.messages.get(errCode, ResUtils.getString("m4399_ope_sdk_unknown_circumstance"));
    }

    /**
     * 获取SDK的版本号。
     *
     * @return SDK版本号
     */
    public final static String getVersion() {
        return "2.30.0.33";
    }

    /**
     * 绑定手机号.
     *
     * @param cxt      caller's context
     * @param listener 绑定结果回调
     */
    public void bindPhone(Context cxt, OnPhoneBindResultListener listener) {
        // The sub-centers are only assigned in initModules, after environment init succeeds. The
        // ProcessState check answers with PROCESS_KILLED before mAccountCenter is touched.
        if (ProcessState.isInvalid()) {
            Logger.warn("not init or sdk process is killed,method:bindPhone()");
            listener.onPhoneBindResult(ResultCodes.PROCESS_KILLED, "SDK进程被杀");
        } else {
            mAccountCenter.bindPhone(cxt, listener);
        }

    }

    /**
     * 手机绑定状态查询.
     *
     * @param listener 绑定状态查结果回调
     */
    public void checkBindPhoneState(OnCheckPhoneBindStateListener listener) {
        if (ProcessState.isInvalid()) {
            Logger.warn("not init or sdk process is killed,method:checkBindPhoneState()");
            listener.onCheckPhoneBindState(ResultCodes.PROCESS_KILLED, "SDK进程被杀");
        } else {
            mAccountCenter.checkBindPhoneState(listener);
        }
    }

    /**
     * 销毁SDK，释放资源。
     */
    public void destroy() {
        // finalize sdk resources.
        Logger.debug("DESTROY SDK...");
        // Steps run in order: config, session, update manager. Any Throwable is printed and
        // swallowed, so destroy() never throws, but a failure skips the remaining release steps.
        try {
            SdkGlobal.getInstance().getOperateConfig().clear();
            SdkGlobal.getInstance().getSession().release();
            UpdateManager.getInstance().release();
            super.finalize();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 检查更新。
     *
     * @param cxt      caller's context
     * @param listener 更新检查结果回调
     */
    public void doCheck(Context cxt, OnCheckFinishedListener listener) {
        boolean onAutoMode;
        // When the state is invalid the listener is never called, so callers must not wait on it.
        if (ProcessState.isInvalid()) {
            Logger.warn("not init or sdk process is killed,method:doCheck()");
        } else {
            SdkGlobal.getInstance().setContext(cxt);
            // In auto-update mode a manual check is refused, and the listener gets the shared
            // InvalidUpgrade object (code 7).
            onAutoMode = SdkGlobal.getInstance().getGameConfig().isAutoUpdate();
            if (onAutoMode) {
                Logger.notice("Autoupdae has been adapted, and manual locate is forbit.");
                listener.onCheckResponse(UpgradeInfo.InvalidUpgrade);
            } else {
                UpdateManager.getInstance().check(listener);
            }
        }
    }

    /**
     * Unlike most entry points this has no ProcessState guard, and the Context argument is not
     * used. The same holds for doInstall.
     */
    public void doDownload(Context context, final OnDownloadListener listener) {
        UpdateManager.getInstance().download(listener);
    }

    /**
     * 安装当前新版本。
     *
     * @param activity 当前activity
     */
    public void doInstall(Context activity) {
        UpdateManager.getInstance().install();
    }

    /**
     * Get names of the cache account.
     */
    public String[] getCacheAccounts() {
        // There is no ProcessState guard here, so this must only be called after init has finished
        // and mAccountCenter is assigned.
        return mAccountCenter.getCacheAccounts();
    }

    /**
     * 获取SDK配置。
     *
     * @return SDK配置
     */
    public OperateCenterConfig getConfig() {
        return mConfig;
    }

    /**
     * 获取当前登录用户的信息。
     *
     * @return 当前登录用户的信息
     */
    public User getCurrentAccount() {
        if (ProcessState.isInvalid()) {
            Logger.warn("not init or sdk process is killed,method:getCurrentAccount()");
            // When the state is invalid this returns an empty User with "" fields rather than
            // null.
            return new User();
        }
        return mAccountCenter.getCurrentAccount();
    }

    /**
     * 获取SDK初始化回调对象。
     *
     * @return 全局初始化回调的对象
     */
    public final OnInitGloabListener getOnInitGloabListener() {
        return mInitGlobalListener;
    }

    /**
     * 初始化SDK信息。
     *
     * @param context  caller's context
     * @param listener 全局初始化回调
     */
    public void init(final Context context, OnInitGloabListener listener) {

        // Runs only on API 28 and above (Android 9+), where access to non-SDK interfaces is
        // restricted and can raise a warning.
        if (Build.VERSION.SDK_INT > 27) {
            disableHiddenApiWarning();
        }

        // The guard is started before the listener and context are stored, so it is already
        // running while environment init is in flight.
        ProcessGuard.getInstance().start();

        // Must be non-null. A failed environment init and initModules call onInitFinished on it
        // without a null check.
        mInitGlobalListener = listener;
        SdkGlobal.getInstance().setContext(context);
        SdkGlobal.getInstance().initEnvironment(context, new sdk.task.callback.ResultListener() {

            @Override
            public void onResult(sdk.task.callback.Result result) {
                // On failure the global listener is told, and the sub-centers stay null behind
                // the invalid process state.
                if (result.isSuccess()) {
                    Logger.info("Init base info success: %s", result.toString());
                    // 初始化子模块
                    initModules(context);
                } else {
                    Log.v("m4399SDK", "Init SDK Environment Failed...");
                    mInitGlobalListener.onInitFinished(false, new User());
                }
            }
        });
    }

    /**
     * 当前用户是否已经登录。
     *
     * @return true表示已经登录过，false表示未登录
     */
    public boolean isLogin() {
        if (ProcessState.isInvalid()) {
            Logger.warn("not init or sdk process is killed,method:isLogin()");
            return false;
        }
        return AccountCenter.isLogin();
    }

    /**
     * 用户登录。
     *
     * @param context  caller's context
     * @param listener 登陆结果回调
     */
    public void login(final Context context, final OnLoginFinishedListener listener) {
        // The context is stored even when the call is then rejected, unlike the other guarded
        // methods.
        SdkGlobal.getInstance().setContext(context);
        if (ProcessState.isInvalid()) {
            Logger.warn("not init or sdk process is killed,method:login");
            // LOGIN_CENTER_UNAVAILABLE below means the login center is not ready, either because
            // init has not finished or because isAvailable() returned false.
            listener.onLoginFinished(false, ResultCodes.PROCESS_INVALID, null);
            return;
        }
        if (mLoginCenter != null && mLoginCenter.isAvailable()) {
            mAccountCenter.login(context, listener);

            // The context must be an Activity here, or this cast throws ClassCastException after
            // login has already been started.
            SdkGlobal.getInstance().getSession().attach((Activity) context);
        } else {
            listener.onLoginFinished(false, ResultCodes.LOGIN_CENTER_UNAVAILABLE, new User());
        }

    }

    /**
     * 注销。
     */
    public void logout() {
        if (ProcessState.isInvalid()) {
            Logger.warn("not init or sdk process is killed,method:logout");
            return;
        }
        mAccountCenter.logout(false);
    }

    /**
     * 用户实名认证。
     *
     * @param activity activity的context
     * @param listener 实名认证回调
     */
    public void nameAuthentication(Activity activity, NameAuthSuccessListener listener) {
        if (ProcessState.isInvalid()) {
            Logger.warn("not init or sdk process is killed,method:nameAuthentication()");
            return;
        }
        // When not logged in, only a toast is shown and the listener is never called.
        if (!isLogin()) {
            Toast.makeText(activity, ResUtils.getString("m4399_ope_error_unlogin"),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        mAccountCenter.nameAuthentication(activity, listener);
    }

    /**
     * 拉起充值页面。
     *
     * @param context   caller's context
     * @param money     充值金额
     * @param uorderid  应用方订单号
     * @param productId 商品id
     * @param listener  充值完成的回调
     */
    public void recharge(Context context, int money, String uorderid, String productId,
                         OnRechargeFinishedListener listener) {

        if (ProcessState.isInvalid()) {
            Logger.warn("not init or sdk process is killed,method:recharge()");
            listener.onRechargeFinished(false, ResultCodes.PROCESS_INVALID, ResUtils.getString("m4399_ope_process_killed"));
            return;
        }

        SdkGlobal.getInstance().setContext(context);
        // The amount and ids are passed on unchecked. Validation, if any, is left to the recharge
        // center.
        mRechargeCenter.recharge(context, money, uorderid, productId, listener);
    }

    /**
     * 删除一条缓存的帐号信息.
     *
     * @param id 帐号
     */
    public boolean removeCacheAccount(String id) {
        if (ProcessState.isInvalid()) {
            Logger.warn("not init or sdk process is killed,method:removeCacheAccount()");
            return false;
        }
        return mAccountCenter.removeCacheAccount(id);
    }

    /**
     * 配置OperateCenter。
     *
     * @param config Operate Center配置
     */
    public void setConfig(OperateCenterConfig config) {
        mConfig = config;
    }

    /**
     * 设置服务器。
     */
    public void setServer(String roleName) {
        if (ProcessState.isInvalid()) {
            Logger.warn("not init or sdk process is killed,method:setServer()");
            return;
        }
        mAccountCenter.setServer(roleName);
    }

    /**
     * 设置是否支持短代超金额支付.
     *
     * @param support true:支持，false:不支持
     */
    public void setSupportExcess(boolean support) {
        if (ProcessState.isInvalid()) {
            Logger.warn("not init or sdk process is killed,method:setSupportExcess()");
            return;
        }
        mRechargeCenter.setSupportExcess(support);
    }

    /**
     * 是否退出游戏。
     *
     * @param cxt      caller's context
     * @param listener 退出结果回调
     */
    public void shouldQuitGame(Activity cxt, OnQuitGameListener listener) {
        // A null listener is rejected silently, with the same log text as the process-state case.
        if (ProcessState.isInvalid() || listener == null) {
            Logger.warn("not init or sdk process is killed,method:shouldQuitGame()");
            return;
        }

        SdkGlobal.getInstance().setContext(cxt);
        mAccountCenter.shouldQuitGame(cxt, listener);
    }

    /**
     * 显示游戏圈详情.
     *
     * @param circleId 要显示的游戏圈id
     */
    public void showGameCircleDetail(Activity activity, int circleId) {
        // This has no ProcessState guard. It needs init to have completed, because mAccountCenter
        // is null until initModules runs. The same holds for the two methods below.
        mAccountCenter.showGameCircleDetail(activity, circleId);
    }

    /**
     * 显示游戏评论区.
     */
    public void showGameCommentArea(Activity activity) {
        mAccountCenter.showGameCommentArea(activity);
    }

    /**
     * Show game forum dialog window.
     */
    public void showGameForum(Activity activity) {
        mAccountCenter.showGameForum(activity);
    }

    /**
     * 切换帐号。
     *
     * @param context  caller's context
     * @param listener 登陆结果回调
     */
    public void switchAccount(final Context context, final OnLoginFinishedListener listener) {
        if (ProcessState.isInvalid()) {
            Logger.warn("not init or sdk process is killed,method:switchAccount");
            listener.onLoginFinished(false, ResultCodes.PROCESS_INVALID, null);
            return;
        }
        // The current account is logged out first. login() then re-checks the state and may still
        // report LOGIN_CENTER_UNAVAILABLE.
        mAccountCenter.logout(true);
        login(context, listener);
    }

    /**
     * 关闭隐藏API的警告弹窗。
     */
    private void disableHiddenApiWarning() {
        try {
            // Reflection on framework internals. If a class or member is absent on this Android
            // build, the exception is logged and init carries on.
            Class cls = Class.forName("android.content.pm.PackageParser$Package");
            if (null != cls) {
                Constructor declaredConstructor = cls.getDeclaredConstructor(String.class);
                declaredConstructor.setAccessible(true);
            }
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            if (null != activityThreadClass) {
                Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
                if (null != currentActivityThread) {
                    currentActivityThread.setAccessible(true);
                    Object invoke = currentActivityThread.invoke(null);
                    // Marking the warning as already shown on the current ActivityThread keeps the
                    // framework from showing it again.
                    Field mHiddenApiWarningShown = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
                    mHiddenApiWarningShown.setAccessible(true);
                    mHiddenApiWarningShown.setBoolean(invoke, true);
                }
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    /**
     * SDK基础组件初始化完成后，完成SDK其他组件的初始化。
     *
     * @param context caller's context
     */
    private void initModules(Context context) {
        // 初始化子模块
        mLoginCenter = new LoginCenter(context);
        // All three centers are created before the login center's callbacks can fire, so those
        // callbacks can rely on mRechargeCenter.
        mAccountCenter = new AccountCenter(context);
        mRechargeCenter = new cn.m4399.operate.center.recharge.RechargeCenter(context);
        UpdateManager.getInstance().init(context);
        // 初始化登录中心
        mLoginCenter.init(new LoginCenter.InitListener() {
            @Override
            public void onConfigReceived(JSONObject json) {
                // 保存全局配置
                SdkGlobal.getInstance().getOperateConfig().update(json.optJSONObject("operate_config"));
                // 初始化充值中心
                mRechargeCenter.setPayConfig(json.optJSONObject("pay_config"));
                // Version info is requested only after operate_config and pay_config are stored.
                UpdateManager.getInstance().requestVersionInfo();
            }

            @Override
            public void onInitFinished(boolean success, User user) {
                // The game's listener is notified before AccountCenter records the result. Code
                // inside that callback therefore still sees the previous init result.
                OperateCenter.getInstance().getOnInitGloabListener().onInitFinished(success, user);
                AccountCenter.setInitResult(success);
            }
        });
    }

    /**
     * 处理应用的全局初始化回调信息。
     */
    public interface OnInitGloabListener {
        /**
         * 处理应用的初始化回调。
         *
         * @param success  初始化成功：true；失败：false
         * @param userinfo 当前用户信息
         */
        public void onInitFinished(boolean success, User userinfo);

        /**
         * 处理从用户中心切换用户帐号后的回调。
         *
         * @param success  成功：true；失败：false
         * @param userinfo 当前用户信息
         */
        public void onSwitchUserAccountFinished(boolean success, User userinfo);

        /**
         * 处理从用户中心注销后的回调。
         *
         * @param success 是否成功
         * @param code    错误码
         */
        public void onUserAccountLogout(boolean success, int code);
    }

    /**
     * 处理登录信息的回调。
     */
    public interface OnLoginFinishedListener {

        /**
         * 当前用户登录的结果处理。
         *
         * @param success  登录成功：true；失败：false
         * @param code     错误码
         * @param userinfo 当前用户信息
         */
        public void onLoginFinished(boolean success, int code, User userinfo);
    }

    /**
     * 处理实名认证成功信息的回调。
     */
    public interface NameAuthSuccessListener {

        /**
         * 实名认证成功。
         */
        public void onAuthSuccess(int smLevel);

        /**
         * 实名认证窗口关闭的回调。
         */
        void onCancel();
    }


    /**
     * 处理{@link #doCheck(Context, OnCheckFinishedListener)}接口的回调。
     */
    public interface OnCheckFinishedListener {
        /**
         * 对版本检查结果的再次处理。
         *
         * @param upgradeInfo 自动升级信息
         * @see cn.m4399.operate.UpgradeInfo
         */
        public void onCheckResponse(UpgradeInfo upgradeInfo);
    }

    /**
     * 处理{@link #shouldQuitGame(Activity, OnQuitGameListener)}接口的回调
     */
    public interface OnQuitGameListener {
        /**
         * 处理游戏是否退出的回调。
         *
         * @param close 是否退出
         */
        void onQuitGame(boolean close);
    }

    /**
     * 处理{@link #recharge(Context, int, String, String, OnRechargeFinishedListener)} 接口的回调
     */
    public interface OnRechargeFinishedListener {
        /**
         * 充值结果的回调处理。
         *
         * @param success    充值成功：true；失败：false
         * @param errCode    失败错误码
         * @param errMessage 错误消息
         */
        public void onRechargeFinished(boolean success, int errCode, String errMessage);
    }

    /**
     * 处理{@link #doDownload(Context, OnDownloadListener)} 接口的回调。
     *
     * @see #doDownload(Context, OnDownloadListener)
     */
    public interface OnDownloadListener {

        /**
         * 下载开始的回调
         */
        void onDownloadStart();

        /**
         * 下载失败的回调
         *
         * @param errCode 错误码
         * @param msg    错误原因
         */
        void onDownloadFail(int errCode, String msg);

        /**
         * 更新下载中的进度回调
         *
         * @param downloaded 已经下载的字节数
         * @param total      下载文件的总共的字节数
         */
        void onDownloadProgress(long downloaded, long total);

        /**
         * 下载成功的回调
         */
        void onDownloadSuccess();
    }

    public interface OnScreenshotListener {

        /**
         * Get the screenshot data callback.
         *
         * @param errCode 结果码
         */
        public void onGetData(int errCode, Intent data);
    }

    /**
     * Bind-related calls report -4 when the process state is invalid. Other codes come from the
     * account center.
     */
    public interface OnCheckPhoneBindStateListener {
        public void onCheckPhoneBindState(int errCode, String msg);
    }

    public interface OnPhoneBindResultListener {
        public void onPhoneBindResult(int errCode, String msg);
    }
}
