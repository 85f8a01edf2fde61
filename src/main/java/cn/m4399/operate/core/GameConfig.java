/*
 * Answers questions about the game from two sources: the app package, read through AppSession's
 * application context, and the operate_config JSON held here. update swaps in new JSON and marks
 * it loaded, and clear undoes both; SdkGlobal.getGameConfig returns this object only while it is
 * loaded. Server-backed getters read with defaults, so before update they give empty strings or
 * false, and true for phone binding.
 */
package cn.m4399.operate.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONObject;

import cn.m4399.operate.OperateCenter;

/**
 * The game: what the app and its OperateCenterConfig say, and the operate_config that the server
 * sends at init.
 */
public class GameConfig {
    private JSONObject config = new JSONObject();
    private boolean loaded;

    public void update(JSONObject operateConfig) {
        // A null config becomes an empty object, so the getters fall back to their defaults while
        // the config still counts as loaded.
        config = operateConfig == null ? new JSONObject() : operateConfig;
        loaded = true;
    }

    public void clear() {
        config = new JSONObject();
        loaded = false;
    }

    boolean isLoaded() {
        return loaded;
    }

    private static Context context() {
        return AppSession.getInstance().getAppContext();
    }

    public String getGameKey() {
        // The key comes from the game's OperateCenterConfig, not the server, and is empty when no
        // config is set.
        return OperateCenter.getInstance().getConfig() == null ? "" : OperateCenter.getInstance().getConfig().getGameKey();
    }

    public String getPackageName() {
        return context().getPackageName();
    }

    public String getVersion() {
        try {
            PackageInfo info = context().getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getGameName() {
        // Without a game_name from the server, the app's manifest label is used.
        return config.optString("game_name", String.valueOf(context().getApplicationInfo().loadLabel(context().getPackageManager())));
    }

    public String getGameId() {
        return config.optString("game_id");
    }

    public String getClientId() {
        return config.optString("client_id");
    }

    /**
     * Comma-separated phone numbers.
     */
    public String getServicePhone() {
        return config.optString("service_phone");
    }

    public String getGameBoxDownloadUrl() {
        return config.optString("gamebox_download_url");
    }

    public boolean isAutoUpdate() {
        return config.optBoolean("auto_update");
    }

    public boolean useSuid() {
        return config.optBoolean("use_suid");
    }

    public boolean isPhoneBindEnabled() {
        // Binding defaults to on when the server is silent, unlike the other flags here, which
        // default to off.
        return config.optBoolean("phone_bind_enable", true);
    }
}
