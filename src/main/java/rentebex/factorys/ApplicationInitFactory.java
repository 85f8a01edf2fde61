/*
 * Keeps one ApplicationInit per class name, created by reflection and held in insertion order.
 * initApplictionInitClass is called at the Application stage. Later, initActivity runs each stored
 * init's onInit in that same order and logs each success or error under its class name.
 */
package rentebex.factorys;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

import rentebex.listeners.CommonCallListener;
import rentebex.modules.ApplicationInit;
import rentebex.utils.ZLog;

/**
 * The pay platforms' init steps: created at the Application stage, run when the game Activity is
 * there.
 */
public class ApplicationInitFactory {
    private static final Map<String, ApplicationInit> inits = new LinkedHashMap<String, ApplicationInit>();

    /**
     * A class already created is not created again.
     */
    public static void initApplictionInitClass(String className) {
        // A class that failed to be created is not stored, so a later call with the same name
        // tries again.
        if (!inits.containsKey(className)) {
            ApplicationInit init = Instances.create(className, ApplicationInit.class);
            if (init != null) {
                inits.put(className, init);
            }
        }
    }

    public static void initActivity(Activity activity) {
        for (final Map.Entry<String, ApplicationInit> init : inits.entrySet()) {
            init.getValue().onInit(new CommonCallListener() {
                @Override
                public void onSuccess() {
                    ZLog.log(init.getKey() + "初始化成功");
                }

                @Override
                public void onError(int code, String msg) {
                    ZLog.error(init.getKey() + "初始化失败：" + code + "," + msg);
                }
            });
        }
    }
}
