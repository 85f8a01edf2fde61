package cn.m4399.operate.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.m4399.operate.control.accountcenter.AccountCenter;
import cn.m4399.operate.model.DeviceInfo;
import cn.m4399.operate.ui.widget.ball.FloatingBall;
import cn.m4399.recharge.utils.ToolKit;

/**
 * The operate SDK's session: the game's current Activity and context, the device and game, the
 * signed-in user, the account centre, the floating ball, and a store of values kept across
 * launches.
 */
public class AppSession {
    /**
     * Holds a Context; the static singleton keeps it for the life of the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static final AppSession instance = new AppSession();

    private Context context;
    private Activity activity;
    private DeviceInfo deviceInfo;
    private final GameConfig gameConfig = new GameConfig();
    private UserModel user;
    private AccountCenter accountCenter;
    private FloatingBall floatingBall;
    private boolean underAgeTipEnabled = true;
    /**
     * Values set before there is a context, written to the store once there is one.
     */
    private final Map<String, String> pending = new HashMap<String, String>();

    public static AppSession getInstance() {
        return instance;
    }

    /**
     * The context the game last passed in; an Activity becomes the current one.
     */
    public void setContext(Context context) {
        // Assigned before the pending values are replayed, so setProperty() below writes to the
        // store instead of back into the map.
        this.context = context;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        ToolKit.init(context);
        // Built from the first context only; later contexts do not rebuild it.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        // Safe to iterate: with a context set, setProperty() never touches the map.
        for (Map.Entry<String, String> value : pending.entrySet()) {
            setProperty(value.getKey(), value.getValue());
        }
        pending.clear();
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    /**
     * Drops the Activity and the ball but keeps the context, so stored values stay readable.
     */
    public void release() {
        activity = null;
        if (floatingBall != null) {
            floatingBall.dismiss();
            floatingBall = null;
        }
    }

    public Context getContext() {
        return context;
    }

    public Context getAppContext() {
        return context == null ? null : context.getApplicationContext();
    }

    public Activity getActivity() {
        return activity;
    }

    public Activity getCurrentActivity() {
        return getActivity();
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public GameConfig getGameInfo() {
        return gameConfig;
    }

    public GameConfig getGameConfig() {
        return gameConfig;
    }

    public String getGameBoxDownloadUrl() {
        return gameConfig.getGameBoxDownloadUrl();
    }

    /**
     * The signed-in user, or an empty one (no uid) while nobody is signed in.
     */
    public UserModel getUser() {
        // A new empty model each call, so setNameAuthInfo() on it is lost.
        return user == null ? new UserModel(new JSONObject()) : user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    /**
     * The account centre, which keeps the user's state.
     */
    public AccountCenter getUserState() {
        return accountCenter;
    }

    public AccountCenter getAccountManager() {
        return accountCenter;
    }

    public void setAccountCenter(AccountCenter accountCenter) {
        this.accountCenter = accountCenter;
    }

    /**
     * The ball shown while a user is signed in, or null.
     */
    public FloatingBall getFloatingBall() {
        return floatingBall;
    }

    public void setFloatingBall(FloatingBall ball) {
        floatingBall = ball;
    }

    public boolean isUnderAgeTipEnabled() {
        return underAgeTipEnabled;
    }

    public void setUnderAgeTipEnabled(boolean enabled) {
        underAgeTipEnabled = enabled;
    }

    private SharedPreferences store() {
        // Needs a context; getProperty() and setProperty() check for one first.
        return context.getSharedPreferences("m4399_operate", Context.MODE_PRIVATE);
    }

    public String getProperty(String key, String defaultValue) {
        if (context == null) {
            return pending.containsKey(key) ? pending.get(key) : defaultValue;
        }
        return store().getString(key, defaultValue);
    }

    public void setProperty(String key, String value) {
        if (context == null) {
            pending.put(key, value);
        } else {
            // apply() writes in the background; a read right after still sees the new value.
            store().edit().putString(key, value).apply();
        }
    }

    public String getValue(String key, String defaultValue) {
        return getProperty(key, defaultValue);
    }

    public void putValue(String key, String value) {
        setProperty(key, value);
    }
}
