/*
 * Shared setup for the ad tests. reset clears the ad SDK's static state and caches and gives
 * Robolectric a connected Wi-Fi network. initializer builds the MobileAds.Initializer those tests
 * pass to AdManager.init.
 */
package cn.m4399.ad;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.m4399.ad.api.AdMedia;
import cn.m4399.ad.api.AdOptions;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.core.AdManager;
import cn.m4399.ad.model.action.ActionManager;
import cn.m4399.ad.model.material.MaterialCache;
import cn.m4399.support.SdkContext;
import testsupport.Statics;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts each ad test from an SDK that was never initialised, on Wi-Fi.
 */
public final class AdTesting {

    private AdTesting() {
    }

    /**
     * Called before every test, because state reached through AdManager.getInstance and
     * SdkContext's statics would otherwise carry over from the previous test.
     */
    public static void reset() throws Exception {
        Statics.clear(AdManager.getInstance());
        Statics.clear(SdkContext.class);
        MaterialCache.clear();
        ActionManager.clear();
        Application app = RuntimeEnvironment.getApplication();
        // Tests that need to run offline replace this by setting a null active network after
        // reset.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Only the options and the video-end callback vary between tests; AdManagerTest checks that
     * getVideoEndCallback returns exactly the string given here, null included.
     */
    public static MobileAds.Initializer initializer(AdOptions options, String videoEndCallback) {
        return new MobileAds.Initializer(RuntimeEnvironment.getApplication(), new AdMedia("media-4399", "rentebex.baseframe.kengsdk"),
                options, null, null, videoEndCallback);
    }
}
