/*
 * Tests the AdManager singleton against the Backend rule's local server: initialising and cleaning
 * up preloaded materials, skipping the preload off Wi-Fi, reporting an install that an ad started,
 * and uploading stats events later when the server missed them. Every test starts from
 * AdTesting.reset. Background work is checked by having Backend.await wait for server records,
 * cache entries or stored preferences.
 */
package cn.m4399.ad.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cn.m4399.ad.AdTesting;
import cn.m4399.ad.api.AdOptions;
import cn.m4399.ad.model.material.ImageMaterial;
import cn.m4399.ad.model.material.MaterialCache;
import cn.m4399.ad.model.material.VideoMaterial;
import cn.m4399.ad.upload.StatsReporter;
import standin.BackendServer;
import testsupport.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * The same instance in every test; only the reset in setUp makes it start out uninitialised.
     */
    private final AdManager manager = AdManager.getInstance();

    @Before
    public void setUp() throws Exception {
        AdTesting.reset();
    }

    @Test
    public void firstInitSetsUpOnceAndCleanDropsTheMaterials() throws Exception {
        // The first init reports ad_startup and fetches materials v1 and b1 in the background, so
        // the test waits for all three before reading them.
        manager.init(AdTesting.initializer(new AdOptions(true, true, false, true), "cb"));
        assertTrue(manager.isReady());
        assertEquals("cb", manager.getVideoEndCallback());
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MaterialCache.get("v1") != null && MaterialCache.get("b1") != null
                        && backend.server.records("ad_startup").length() == 1;
            }
        });
        VideoMaterial video = (VideoMaterial) MaterialCache.get("v1");
        // The values come from the backend's material JSON: a 1280-wide video that may not be
        // closed, stored under the AdMob folder of the app cache dir, and a 640-wide banner image.
        assertEquals(1280, video.getVideoWidth());
        assertFalse(video.isClosable());
        assertTrue(video.getVideoFile().getPath().startsWith(RuntimeEnvironment.getApplication().getCacheDir() + "/AdMob"));
        assertEquals(640, ((ImageMaterial) MaterialCache.get("b1")).getImage().getWidth());

        // A second init replaces the options and the video-end callback (here null) but must not
        // set the manager up again.
        manager.init(AdTesting.initializer(new AdOptions(false, false, true, false), null));
        assertFalse(manager.isDebuggable());
        assertTrue(manager.isShowNetworkWarning());
        assertNull(manager.getVideoEndCallback());
        // The 200 ms pause gives a second ad_startup report time to arrive, so a count of one
        // below shows that re-init sent none.
        Thread.sleep(200);
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
        assertEquals(1, backend.server.records("ad_startup").length());

        // clean keeps the manager ready but drops the cached materials and deletes the downloaded
        // video file that the earlier reference still points to.
        manager.clean();
        assertTrue(manager.isReady());
        assertNull(MaterialCache.get("v1"));
        assertFalse(video.getVideoFile().exists());
    }

    @Test
    public void materialsAreNotPreloadedOffWifi() throws Exception {
        // With no active network, startup is still reported and the ad request is still built, but
        // b1 must stay uncached even after the 200 ms pause.
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        manager.init(AdTesting.initializer(new AdOptions(true, true, false, true), null));
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.server.records("ad_startup").length() == 1;
            }
        });
        Thread.sleep(200);
        assertNull(MaterialCache.get("b1"));
        assertNotNull(manager.getAdRequest());
    }

    @Test
    public void anInstallThatAnAdStartedIsReported() throws Exception {
        manager.init(AdTesting.initializer(new AdOptions(true, false, false, true), null));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // For an apk action, onAdAction opens the download URL as intent data, and a later
        // PACKAGE_ADDED broadcast for the same package is reported as event "3" with this
        // material's id.
        ImageMaterial material = new ImageMaterial(new JSONObject("{id:'b9',action:{type:'apk',package:'com.example.game',"
                + "url:'https://ads.example/game.apk'}}"), null);
        material.onAdAction(activity);
        assertEquals("https://ads.example/game.apk", shadowOf(activity).getNextStartedActivity().getDataString());

        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.server.records("ad_event").length() == 1;
            }
        });
        JSONObject event = backend.server.records("ad_event").getJSONObject(0);
        assertEquals("b9", event.getString("material_id"));
        assertEquals("3", event.getString("event"));
    }

    @Test
    public void eventsTheServerMissedAreUploadedLater() throws Exception {
        manager.init(AdTesting.initializer(new AdOptions(true, false, false, true), null));
        // With the server down, the event from onAdEvent(1) cannot be sent and lands in the
        // pending JSON list of the m4399ad_stats preferences.
        backend.server.stop();
        new ImageMaterial(new JSONObject("{id:'b1'}"), null).onAdEvent(1);
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RuntimeEnvironment.getApplication().getSharedPreferences("m4399ad_stats", 0)
                        .getString("pending", "[]").contains("b1");
            }
        });

        // A new server on the same port, seeded like the rule's own, plays the server coming back.
        final BackendServer again = new BackendServer(Backend.PORT, Backend.seed());
        again.start();
        try {
            // upload sends all pending events in one ad_stats record, after which the stored list
            // is emptied to "[]".
            new StatsReporter().upload();
            Backend.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return again.records("ad_stats").length() == 1;
                }
            });
            assertTrue(again.records("ad_stats").getJSONObject(0).getString("events").contains("\"material_id\":\"b1\""));
            Backend.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return RuntimeEnvironment.getApplication().getSharedPreferences("m4399ad_stats", 0)
                            .getString("pending", "").equals("[]");
                }
            });
        } finally {
            again.stop();
            // The rule's server was stopped above, so a fresh running one is put back in
            // backend.server for the rest of the rule's lifetime.
            backend.server = new BackendServer(Backend.PORT, Backend.seed());
            backend.server.start();
        }
    }
}
