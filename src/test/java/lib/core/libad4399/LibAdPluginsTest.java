/*
 * Tests the ad plug-in classes BannerSDK, InterSDK and VideoSDK as the game SDK drives them. The
 * tests cover the start-up log, banner placement and its reload throttle, interstitial frequency,
 * rewarded video, splash by orientation, weighted platform choice and missing settings. setUp
 * clears AdUnionSDK's statics, starts the game SDK fresh through KengTesting and waits until each
 * of the three plug-ins reports loaded. Results are mostly read from ZLog.logs, whose entries
 * carry a level prefix such as "I " or "E ".
 */
package lib.core.libad4399;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import com.mob4399.adunion.AdUnionSDK;
import com.mob4399.adunion.AdUnionVideo;
import rentebex.KengTesting;
import rentebex.config.PlansConfig;
import rentebex.config.PublicizesConfig;
import rentebex.config.PublicizesPlansConfig;
import rentebex.core.KengSDK;
import rentebex.core.KengSDKEvents;
import rentebex.factorys.PublicizesFactory;
import rentebex.handler.PublicizesHandler;
import rentebex.listeners.AdListener;
import rentebex.listeners.VideoAdListener;
import rentebex.modules.BaseAd;
import rentebex.utils.ZLog;
import testsupport.Backend;
import testsupport.Statics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibAdPluginsTest {
    @Rule
    public Backend backend = new Backend();

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Cleared before the SDK starts so the ad network state from an earlier test does not
        // carry over; the first test expects its init line to be logged exactly once.
        Statics.clear(AdUnionSDK.class);
        activity = KengTesting.start();
        for (final String plugin : new String[]{"BannerSDK", "InterSDK", "VideoSDK"}) {
            Backend.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The factory returns the plug-in instance for a class name. The loop variable
                    // is final so the anonymous Callable can capture it.
                    return ((BaseAd) PublicizesFactory.getZAdFormClass("lib.core.libad4399." + plugin)).isLoaded();
                }
            });
        }
    }

    /**
     * Counts exact info-level entries, so repeats show up: 2 means the same message was logged
     * twice.
     */
    private static int logged(String line) {
        return Collections.frequency(ZLog.logs, "I " + line);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theNetworkStartsWithThePlatformsAppId() {
        assertEquals(1, logged("4399广告初始化成功"));
    }

    @Test
    public void theBannerShowsAtTheBottomAndIsNotReloadedWithin120Seconds() {
        KengSDK.getInstance().showBannerAd("banner_main");
        RelativeLayout container = rentebex.utils.ViewGroup.getContainer(activity, "1");
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        KengSDK.getInstance().closeBanner();
        assertEquals(View.GONE, container.getVisibility());

        BaseAd banner = (BaseAd) PublicizesFactory.getZAdFormClass("lib.core.libad4399.BannerSDK");
        // A load right after set-up falls inside the 120-second window, so it only logs the
        // refusal. After the clock moves on 121 seconds, the next load logs its start again, the
        // second start line counting the one from set-up.
        banner.onLoad();
        assertEquals(1, logged("广告默认120秒内不可重复加载"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(121));
        banner.onLoad();
        assertEquals(2, logged("4399横幅广告开始加载"));
    }

    @Test
    public void theInterstitialShowsOnEverySecondCall() {
        // The first call is counted but shows nothing. clearAdIntervalCount resets the count, so
        // the next call again shows nothing (0 shown lines). The third call is the second since
        // the reset and opens the dialog.
        assertTrue(KengSDK.getInstance().isOpen("inter_main"));
        KengSDK.getInstance().showAd("inter_main");
        KengSDK.getInstance().clearAdIntervalCount("inter_main");
        KengSDK.getInstance().showAd("inter_main");
        assertEquals(0, logged("4399插屏广告展示"));
        KengSDK.getInstance().showAd("inter_main");
        Dialog ad = ShadowDialog.getLatestDialog();
        ViewGroup content = (ViewGroup) ad.findViewById(android.R.id.content);
        // The ad's placeholder view has the title text as its first child and the close control as
        // its second; clicking the close control dismisses the dialog and logs one close line.
        ViewGroup placeholder = (ViewGroup) content.getChildAt(0);
        assertEquals("插屏广告 inter-4399", ((TextView) placeholder.getChildAt(0)).getText().toString());
        placeholder.getChildAt(1).performClick();
        assertFalse(ad.isShowing());
        assertEquals(1, logged("4399插屏广告关闭"));
        // Lets the work posted by the close run before the next pair of calls, the second of which
        // must show a new dialog.
        idle(10);
        KengSDK.getInstance().showAd("inter_main");
        KengSDK.getInstance().showAd("inter_main");
        assertTrue(ShadowDialog.getLatestDialog() != ad && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theRewardedVideoRewardsTheGameWhenItEnds() {
        final StringBuilder events = new StringBuilder();
        // Records order: each round should add "show " followed by "reward:" and the current
        // KengSDK.VideoAdPos, with no error entries.
        KengSDKEvents._videoListenerPost = new VideoAdListener() {
            @Override
            public void onDataResuest() {
            }

            @Override
            public void onShow() {
                events.append("show ");
            }

            @Override
            public void onReward() {
                events.append("reward:").append(KengSDK.VideoAdPos);
            }

            @Override
            public void onError(int code, String msg) {
                events.append("error ");
            }
        };
        assertTrue(KengSDK.getInstance().isAvailable("video_reward"));
        for (int round = 0; round < 2; round++) {
            KengSDK.getInstance().showVideoAd("video_reward");
            // Advances past the video's play time plus 100 ms before clicking the placeholder's
            // close control; each of the two rounds must yield one reward.
            idle(AdUnionVideo.PLAY_MILLIS + 100);
            ViewGroup placeholder = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
            placeholder.getChildAt(1).performClick();
            idle(10);
        }
        BaseAd video = (BaseAd) PublicizesFactory.getZAdFormClass("lib.core.libad4399.VideoSDK");
        // Loading and showing the plug-in directly must add nothing to events, since the assertion
        // expects only the two rounds' entries.
        video.onLoad();
        video.onShow();
        assertEquals("show reward:video_rewardshow reward:video_reward", events.toString());
    }

    @Test
    public void theSplashShowsInPortrait() {
        KengSDK.getInstance().showAd("splash");
        idle(10);
        assertEquals(1, rentebex.utils.ViewGroup.getContainer(activity).getChildCount());
        assertEquals(1, logged("4399开屏广告展示"));
    }

    /**
     * The land qualifier runs this test in a landscape configuration, where the splash is refused
     * with an error line and never shown.
     */
    @Test
    @Config(qualifiers = "land")
    public void noSplashInLandscape() {
        KengSDK.getInstance().showAd("splash");
        assertTrue(ZLog.logs.contains("E 4399横版游戏目前不支持开屏广告！！！"));
        assertEquals(0, logged("4399开屏广告展示"));
    }

    @Test
    public void equalWeightsPickEachPlatform() {
        // Overrides the class lookup so platform a maps to InterSDK and every other platform to
        // VideoSDK.
        PublicizesHandler.getInstance().config = new PublicizesConfig("kengadsdk.config") {
            @Override
            public String getZAdClassName(String platform, String type) {
                return "a".equals(platform) ? InterSDK.class.getName() : VideoSDK.class.getName();
            }
        };
        PlansConfig plan = new PlansConfig();
        plan.put("a", 1);
        plan.put("b", 1);
        Set<String> picked = new HashSet<String>();
        // With weights 1 and 1 the test expects both a and b to come up at least once over 100
        // draws.
        for (int i = 0; i < 100; i++) {
            picked.add(plan.getWeightAdPlatformKey("ad"));
        }
        assertEquals(new HashSet<String>(Arrays.asList("a", "b")), picked);
        PlansConfig unweighted = new PlansConfig();
        unweighted.put("a", 0);
        // A plan whose only weight is 0 prints a maximum weight of 0 and shows key a at 0%.
        assertEquals("最大权重:0 a(0%)", unweighted.toString());
    }

    @Test
    public void withoutThePlatformsSettingsNothingLoads() {
        // Plans built from an empty JSON object leave the plug-ins without point settings. The
        // interstitial then shows nothing and logs an error, and the banner never requests data.
        PublicizesHandler.getInstance().plans = new PublicizesPlansConfig(new JSONObject());
        final StringBuilder events = new StringBuilder();
        AdListener listener = new AdListener() {
            @Override
            public void onDataResuest() {
                events.append("request");
            }

            @Override
            public void onShow() {
                events.append("show ");
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onError(int code, String msg) {
            }
        };
        InterSDK inter = new InterSDK();
        inter.onInit(listener);
        inter.onShow();
        assertEquals("", events.toString());
        assertTrue(ZLog.logs.contains("E 无法读取后台广告位参数配置"));
        BannerSDK banner = new BannerSDK();
        banner.onInit(listener);
        banner.onShow();
        assertFalse(events.toString().contains("request"));
    }
}
