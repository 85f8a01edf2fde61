/*
 * Keeps one static Context that init sets and every helper reads through getContext. While no
 * context has been given, getContext falls back to the process's Application, obtained through
 * reflection. On top of that sit meta-data lookups, toasts posted to the main thread, quitting,
 * class checks, a server-time request and an orientation test.
 */
package rentebex.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashMap;

import rentebex.handler.ApiHandler;
import rentebex.listeners.PostListener;

/**
 * The SDK's context (the current Activity once the game has started), its settings and common acts.
 */
public class Utils {

    /**
     * Static so every helper shares it; an Activity held here stays reachable until init replaces
     * it.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static void init(Context context) {
        Utils.context = context;
    }

    /**
     * The Activity given to init(); before any, at the Application stage, the Application.
     */
    public static Context getContext() {
        // The fallback is not stored, so each call before init repeats the reflection; if the
        // reflection fails, the error is logged and null is returned.
        if (context == null) {
            try {
                return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                ZLog.error("no context: " + e);
            }
        }
        return context;
    }

    /**
     * The manifest's application meta-data as text, or null when absent.
     */
    public static String getMetaDataKey(String key) {
        try {
            Context ctx = getContext();
            Bundle meta = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // A meta-data value of any type comes back as text, so an integer 5 is returned as
            // "5".
            Object value = meta == null ? null : meta.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The distribution channel, meta-data KENG_CHANNEL.
     */
    public static String getChannel() {
        return getMetaDataKey("KENG_CHANNEL");
    }

    public static void showLongToast(final String msg) {
        // A Toast must be made on a thread with a Looper, so the work is posted to the main one
        // and this method may be called from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Quits the game: the Activity finishes and the process ends.
     */
    public static void close() {
        // The Activity is finished first and the process is killed after; with only an Application
        // context, the kill alone ends the game.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static boolean foundClass(String className) {
        try {
            // Class.forName also initializes the class when it is found.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static void getServerTime(PostListener listener) {
        ApiHandler.post("kengsdk/api/getServerTime", new HashMap<String, String>(), listener);
    }

    public static boolean getIsLandScape() {
        // Reads the current configuration on each call, so the result follows rotation.
        return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
