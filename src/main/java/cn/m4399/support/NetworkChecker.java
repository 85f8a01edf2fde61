package cn.m4399.support;

import android.app.Activity;

public final class NetworkChecker {

    private NetworkChecker() {
    }

    /**
     * Whether the activity can still host a window: present, not finishing and not destroyed.
     */
    public static boolean isValid(Activity activity) {
        // Activity.isDestroyed() needs API level 17, so this method does as well.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
