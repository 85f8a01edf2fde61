/*
 * One shared instance relays each Activity lifecycle callback to every pay channel that PayFactory
 * currently holds, in list order. The list is fetched on each call, so channels set up later by
 * PayFactory.initPay receive the callbacks that follow. With no channel open, each callback does
 * nothing.
 */
package rentebex.handler;

import android.content.Intent;

import rentebex.factorys.PayFactory;
import rentebex.interfaces.ActivityLifeCycle;
import rentebex.modules.ExtendPay;

/**
 * Passes the game Activity's lifecycle on to the pay channels.
 */
public class ActivityLifeCycleHandler implements ActivityLifeCycle {
    private static final ActivityLifeCycleHandler instance = new ActivityLifeCycleHandler();

    public static ActivityLifeCycleHandler getInstance() {
        return instance;
    }

    @Override
    public void onResume() {
        // Every callback below follows this pattern: one pass over the live list with no copy. A
        // channel that throws ends the pass, so channels after it miss that event.
        for (ExtendPay pay : PayFactory.getExtendPayList()) {
            pay.onResume();
        }
    }

    @Override
    public void onPause() {
        for (ExtendPay pay : PayFactory.getExtendPayList()) {
            pay.onPause();
        }
    }

    @Override
    public void onDestroy() {
        for (ExtendPay pay : PayFactory.getExtendPayList()) {
            pay.onDestroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (ExtendPay pay : PayFactory.getExtendPayList()) {
            pay.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every channel receives every result, including results for requests that another channel
        // or the game started, so each must check the request code itself.
        for (ExtendPay pay : PayFactory.getExtendPayList()) {
            pay.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStart() {
        for (ExtendPay pay : PayFactory.getExtendPayList()) {
            pay.onStart();
        }
    }

    @Override
    public void onStop() {
        for (ExtendPay pay : PayFactory.getExtendPayList()) {
            pay.onStop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ExtendPay pay : PayFactory.getExtendPayList()) {
            pay.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestart() {
        for (ExtendPay pay : PayFactory.getExtendPayList()) {
            pay.onRestart();
        }
    }
}
