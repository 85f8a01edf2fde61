package cn.m4399.operate.control.accountcenter;

import android.content.Intent;

import cn.m4399.operate.core.AppSession;

/**
 * Whether an installed app handles an intent action, such as the game box's.
 */
public class ActionResolver {

    public static boolean isActionAvailable(String action) {
        // With flags 0, an Activity counts even when it lacks the default category.
        return !AppSession.getInstance().getAppContext().getPackageManager()
                .queryIntentActivities(new Intent(action), 0).isEmpty();
    }

    public static boolean canHandleAction(String action) {
        return isActionAvailable(action);
    }
}
