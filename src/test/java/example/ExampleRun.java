/*
 * Drives the example game end to end under a simulated Android runtime. A backend server lives for
 * the whole class, from startBackend to stopBackend. Each test goes through the SDK's launcher
 * Activity and its login dialog, then the game Activity it starts, then sign-in, banner and
 * payment calls. Progress is seen only through GameActivity's static log: each step appends lines
 * to it and logged() polls for the expected text. The steps must therefore run in this order, and
 * each one waits on the effect of the one before.
 */
package example;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.concurrent.Callable;

import cn.m4399.ad.core.AdManager;
import cn.m4399.ad.model.material.MaterialCache;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateTesting;
import cn.m4399.operate.User;
import rentebex.activitys.AuthenticationActivity;
import rentebex.baseframe.kengsdk.R;
import rentebex.core.KengSDK;
import rentebex.core.KengSDKEvents;
import rentebex.handler.PublicizesHandler;
import rentebex.listeners.PayListener;
import standin.BackendServer;
import testsupport.Backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game: the stand-in backend, the SDK's launcher, the game Activity, then a
 * sign-in, an ad and a payment, printing what each SDK does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ExampleRun {
    private static BackendServer server;

    /**
     * Runs once before any test, so the server on Backend.PORT, filled from Backend.seed(), is
     * running before any Activity is built.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        server = new BackendServer(Backend.PORT, Backend.seed());
        server.start();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        Backend.await(condition);
    }

    /**
     * Matches by substring anywhere in the shared log, so "pay 1" would also match "pay 10". It
     * returns true once await returns, so an assertTrue around it never sees false; any failure
     * has to come out of await as an exception.
     */
    private static boolean logged(final String line) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return GameActivity.log.indexOf(line) >= 0;
            }
        });
        return true;
    }

    @Test
    public void theGameStartsThroughTheSdks() throws Exception {
        GameActivity.log("versions: game SDK " + KengSDK.getVersion() + ", operate SDK " + OperateCenter.getVersion()
                + ", ad SDK " + AdManager.getVersion());

        // Marks the simulated network as connected Wi-Fi before any SDK starts, so SDK
        // connectivity checks through ConnectivityManager see a live network; the later log line
        // about what was preloaded on Wi-Fi relies on this.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // setup() takes the launcher through create, start and resume, which leaves its login
        // dialog as the latest dialog read on the next line.
        AuthenticationActivity launcher = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.alert_login_id)).setText("ipeak13");
        ((EditText) login.findViewById(R.id.alert_login_pwd)).setText("123456");
        login.findViewById(R.id.alert_positive).performClick();
        // Moves the main looper's clock on by 2600 ms so the work the login click queued with a
        // delay runs; only after that does the launcher record the Intent for the game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        Intent start = shadowOf(launcher).getNextStartedActivity();
        GameActivity.log("launcher: test account signed in, age " + KengSDK.getInstance().getAuthenticationAge()
                + ", starting " + start.getComponent().getClassName());

        // Building the game Activity runs GameActivity.onCreate, which starts all three SDKs. The
        // wait that follows needs online data, the banner_main point config, ad SDK readiness and
        // both cached materials b1 and v1.
        Activity game = Robolectric.buildActivity(GameActivity.class, start).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return KengSDK.getInstance().getOnlineData("WELCOME", null) != null
                        && PublicizesHandler.getInstance().plans.getPointConfig("banner_main") != null
                        && AdManager.getInstance().isReady() && MaterialCache.get("b1") != null
                        && MaterialCache.get("v1") != null;
            }
        });
        GameActivity.log("online parameters: WELCOME=" + KengSDK.getInstance().getOnlineData("WELCOME", "")
                + ", in review " + KengSDK.getInstance().isInReview());
        GameActivity.log("ad SDK ready, on Wi-Fi it preloaded: " + MaterialCache.get("b1") + ", " + MaterialCache.get("v1"));
        // The operate SDK's init callback logs later than onCreate returns, so this polls for its
        // line instead of checking once.
        assertTrue(logged("operate SDK init true"));

        OperateCenter.getInstance().login(game, new OperateCenter.OnLoginFinishedListener() {
            @Override
            public void onLoginFinished(boolean success, int code, User user) {
                GameActivity.log("operate SDK signed in " + success + ": " + user.getName() + " (" + user.getUid() + ")");
            }
        });
        // Completes the login started just above; its listener then logs the name and uid that the
        // next assertion expects.
        assertTrue(OperateTesting.signIn("tester", "123456"));
        assertTrue(logged("operate SDK signed in true: tester (1001)"));

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return KengSDK.getInstance().isAvailable("banner_main");
            }
        });
        KengSDK.getInstance().showBannerAd("banner_main");
        // Logs whether container "1" holds exactly one child instead of asserting here; the last
        // line of the test reads the result back from the log.
        GameActivity.log("banner ad shown: " + (rentebex.utils.ViewGroup.getContainer(game, "1").getChildCount() == 1));
        assertTrue(logged("ipk interstitial loaded"));

        // Installed before pay(1), so the answer for product 1 arrives at this listener and is
        // logged as paid or unpaid.
        KengSDKEvents._payListenerPost = new PayListener() {
            @Override
            public void onPostPay(boolean success, int payId) {
                GameActivity.log("pay " + payId + " answered: " + (success ? "paid" : "unpaid"));
            }
        };
        KengSDK.getInstance().pay(1);
        assertTrue(logged("pay 1 answered: unpaid"));
        OperateCenter.getInstance().recharge(game, 6, "example-1", "gem", new OperateCenter.OnRechargeFinishedListener() {
            @Override
            public void onRechargeFinished(boolean success, int code, String msg) {
                GameActivity.log("recharge answered: " + success + " " + msg);
            }
        });
        assertTrue(logged("recharge answered: false"));
        assertTrue(logged("banner ad shown: true"));
    }
}
