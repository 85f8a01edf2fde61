/*
 * A game Activity that starts, in onCreate, each SDK the game uses: the game SDK, the operate SDK,
 * the ad SDK and the ipk interstitial. It forwards every lifecycle, new-intent, activity-result
 * and permission callback to KengSDK's instance. Outcomes and callbacks go into the static log,
 * which tests search to follow asynchronous progress. The log belongs to the class, not to one
 * Activity, so it keeps lines from earlier instances in the same process.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import cn.m4399.ad.api.AdMedia;
import cn.m4399.ad.api.AdOptions;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.core.AdManager;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.User;
import rentebex.core.KengSDK;
import rentebex.ipk.ad.AdListener;

/**
 * The example game's Activity, which the SDK's launcher starts (meta-data KENG_ACTIVITY). It makes
 * the calls a game makes: the game SDK's init and core, the operate SDK's config and init, the ad
 * SDK's init, and, as the host of the ipk ad plug-ins, their init step. What happens is logged.
 */
public class GameActivity extends Activity {
    /**
     * Append-only and shared. Each entry ends with a newline and readers search it with indexOf,
     * so a line counts as seen once it is written anywhere in it.
     */
    static final StringBuilder log = new StringBuilder();
    /**
     * Holds the interstitial built in onCreate; init() is called on it only after InitSDK's onInit
     * has run.
     */
    com.core.libad4399.InterSDK interstitial;

    static void log(String line) {
        log.append(line).append('\n');
        System.out.println("[example] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // KengSDK.init(this) comes first, so every later getInstance() call in this class runs
        // after it; initCore follows at once.
        KengSDK.init(this);
        KengSDK.getInstance().initCore();

        OperateCenter operate = OperateCenter.getInstance();
        // The config is set before init is called, so init runs with game key ope-1001 and
        // portrait orientation.
        operate.setConfig(new OperateCenterConfig.Builder(this).setGameKey("ope-1001")
                .setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT).build());
        operate.init(this, new OperateCenter.OnInitGloabListener() {
            @Override
            public void onInitFinished(boolean success, User user) {
                log("operate SDK init " + success + ", user '" + user.getUid() + "'");
            }

            @Override
            public void onSwitchUserAccountFinished(boolean success, User user) {
                log("operate SDK switched to " + user.getUid());
            }

            @Override
            public void onUserAccountLogout(boolean success, int code) {
                log("operate SDK logout " + code);
            }
        });

        // The media object pairs a fixed media id with this app's own package name.
        AdManager.getInstance().init(new MobileAds.Initializer(this, new AdMedia("media-4399", getPackageName()),
                new AdOptions(true, true, false, false), null, null, null));

        // The plug-ins' shared init step runs before the interstitial is constructed and
        // initialised.
        new com.core.libad4399.InitSDK().onInit();
        interstitial = new com.core.libad4399.InterSDK(this, new AdListener() {
            @Override
            public void onDataResuest() {
                // Fires when the interstitial's data arrives; ExampleRun waits for this exact
                // text, so changing it breaks that test.
                log("ipk interstitial loaded");
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onDismissed() {
                log("ipk interstitial closed");
            }

            @Override
            public void onError(String msg) {
                log("ipk interstitial error " + msg);
            }
        });
        interstitial.init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle override calls super first and then the KengSDK method of the same name,
        // so the SDK sees each event after the framework has handled it.
        KengSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        KengSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        KengSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        KengSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        KengSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KengSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KengSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KengSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        KengSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
