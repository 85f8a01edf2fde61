/*
 * Writes each message to Android's log under one tag and also appends it, prefixed I, W or E, to a
 * public in-memory list.
 */
package rentebex.utils;

import android.util.Log;

import java.util.ArrayList;

/**
 * The SDK's log, kept in memory for the debug panel as well.
 */
public class ZLog {
    private static final String TAG = "KengSDK";
    public static final ArrayList<String> logs = new ArrayList<String>();

    public static void log(String msg) {
        Log.i(TAG, msg);
        keep("I " + msg);
    }

    public static void warring(String msg) {
        Log.w(TAG, msg);
        keep("W " + msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
        keep("E " + msg);
    }

    /**
     * Synchronized so that messages logged from several threads at once are all added to the list.
     */
    private static synchronized void keep(String line) {
        logs.add(line);
    }
}
