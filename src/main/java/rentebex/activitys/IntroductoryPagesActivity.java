package rentebex.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import rentebex.utils.Utils;
import rentebex.utils.ZLog;

/**
 * Leads from the SDK's screens into the game.
 */
public class IntroductoryPagesActivity {

    /**
     * Starts the game Activity of that class name (meta-data KENG_ACTIVITY).
     */
    public static void runActivity(String className) {
        Context context = Utils.getContext();
        try {
            Intent intent = new Intent(context, Class.forName(className));
            // Starting an Activity from a non-Activity context needs NEW_TASK, or startActivity
            // throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            ZLog.error("游戏界面" + className + "无法启动：" + e);
        }
    }
}
