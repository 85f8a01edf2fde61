/*
 * Puts the game SDK into the state a game has after its launcher, inside a test process that has
 * already run other tests. reset() clears the statics of the SDK's classes. start() then runs the
 * Application stage, builds a plain Activity and initialises the SDK's core on it. It waits until
 * the online data and the banner_main point config have arrived and returns that Activity.
 */
package rentebex;

import android.app.Activity;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import rentebex.activitys.AuthenticationActivity;
import rentebex.core.KengSDK;
import rentebex.core.KengSDKEvents;
import rentebex.data.UserData;
import rentebex.factorys.ApplicationInitFactory;
import rentebex.factorys.PayFactory;
import rentebex.factorys.PluginFactory;
import rentebex.factorys.PublicizesFactory;
import rentebex.handler.DialogHandler;
import rentebex.handler.ExchangeCodeHandler;
import rentebex.handler.OnlineHandler;
import rentebex.handler.PayHandler;
import rentebex.handler.PublicizesHandler;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;
import testsupport.Backend;
import testsupport.Statics;

/**
 * Starts the game SDK as a game does, from a fresh process state, and waits for its backend data.
 */
public final class KengTesting {

    private KengTesting() {
    }

    public static void reset() throws Exception {
        // Includes ZLog, so log counts in a test start from zero, and the SDK's singletons and
        // handlers are rebuilt by the calls that follow.
        Statics.clear(KengSDK.class, KengSDKEvents.class, PayHandler.class, DialogHandler.class,
                ExchangeCodeHandler.class, PublicizesHandler.class, OnlineHandler.class, PayFactory.class,
                PublicizesFactory.class, ApplicationInitFactory.class, PluginFactory.class, Utils.class,
                UserData.class, AuthenticationActivity.class, ZLog.class);
    }

    /**
     * The Application stage, then a game Activity with the SDK's core, as the launcher leaves it.
     */
    public static Activity start() throws Exception {
        reset();
        KengSDK.initAppliction();
        AuthenticationActivity.isCloseAuthenticationBool = false;
        // A bare Activity is used, not GameActivity, so only the game SDK is started here; the
        // operate and ad SDKs are not.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KengSDK.init(activity);
        KengSDK.getInstance().initCore();
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return KengSDK.getInstance().getOnlineData("WELCOME", null) != null
                        && PublicizesHandler.getInstance().plans.getPointConfig("banner_main") != null;
            }
        });
        return activity;
    }
}
