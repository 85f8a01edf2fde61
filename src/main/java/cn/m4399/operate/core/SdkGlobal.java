package cn.m4399.operate.core;

import android.content.Context;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.diagnostics.CrashHandler;
import cn.m4399.operate.runtime.ProcessState;
import sdk.task.callback.Result;
import sdk.task.callback.ResultListener;

/**
 * The operate SDK's global state; it works before init, when the config Builder stores values.
 */
public class SdkGlobal {
    private static final SdkGlobal instance = new SdkGlobal();

    public static SdkGlobal getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        AppSession.getInstance().setContext(context);
    }

    public void setProperty(String key, String value) {
        AppSession.getInstance().setProperty(key, value);
    }

    /**
     * Sets the environment up: it needs the game's OperateCenterConfig with its game key. On
     * success the crash handler is installed and the process state turns valid.
     */
    public void initEnvironment(Context context, ResultListener listener) {
        // The context is set before the config check, so stored values are written even when init
        // fails.
        setContext(context);
        if (OperateCenter.getInstance().getConfig() == null) {
            listener.onResult(new Result(false, ResultCodes.PROCESS_INVALID, "OperateCenterConfig is not set"));
            return;
        }
        // Only after the config check: an invalid setup installs no crash handler and leaves the
        // process state unchanged.
        CrashHandler.getInstance().install();
        ProcessState.setValid(true);
        listener.onResult(new Result(true, ResultCodes.SUCCESS, "game key " + getOperateConfig().getGameKey()));
    }

    /**
     * The holder of the server's operate_config.
     */
    public GameConfig getOperateConfig() {
        // Never null, unlike getGameConfig(); callers that can run before the server's config
        // arrives use this one.
        return AppSession.getInstance().getGameConfig();
    }

    /**
     * The game's config, or null until the server's has arrived.
     */
    public GameConfig getGameConfig() {
        GameConfig config = AppSession.getInstance().getGameConfig();
        // isLoaded() turns true on GameConfig.update() and false again on clear().
        return config.isLoaded() ? config : null;
    }

    public AppSession getSession() {
        return AppSession.getInstance();
    }
}
