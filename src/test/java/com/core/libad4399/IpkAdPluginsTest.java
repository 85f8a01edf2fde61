/*
 * Robolectric tests of the InterSDK, VideoSDK and StartSDK ad plug-ins, which report through one
 * AdListener that appends each event name to events. Each test first resets the Keng and
 * AdUnionSDK statics so that an InitSDK run in an earlier test cannot carry over. Where the case
 * needs it, the test then runs InitSDK.onInit. It advances the main looper's clock so that posted
 * loads and playback complete.
 */
package com.core.libad4399;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import com.mob4399.adunion.AdUnionSDK;
import com.mob4399.adunion.AdUnionVideo;
import rentebex.KengTesting;
import rentebex.core.KengSDKEvents;
import rentebex.ipk.ad.AdListener;
import rentebex.listeners.VideoAdListener;
import rentebex.utils.Utils;
import testsupport.Statics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the ipk plug-ins as their host does: init step, then show.
 */
@RunWith(RobolectricTestRunner.class)
public class IpkAdPluginsTest {
    private Activity activity;
    private final StringBuilder events = new StringBuilder();
    private final AdListener listener = new AdListener() {
        @Override
        public void onDataResuest() {
            events.append("loaded ");
        }

        @Override
        public void onShow() {
            events.append("show ");
        }

        @Override
        public void onClick() {
            events.append("click ");
        }

        @Override
        public void onDismissed() {
            events.append("dismissed ");
        }

        @Override
        public void onError(String msg) {
            events.append("error:").append(msg).append(' ');
        }
    };

    @Before
    public void setUp() throws Exception {
        KengTesting.reset();
        Statics.clear(AdUnionSDK.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.init(activity);
    }

    /**
     * Advances the main looper's clock by the given time and runs everything due by then.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void anInterstitialNeedsTheInitStep() {
        // This is created before any InitSDK.onInit, so its load reports the not-initialized error
        // through onError.
        InterSDK before = new InterSDK(activity, listener);
        before.init();
        idle(10);
        assertEquals("error:AdUnionSDK is not initialized ", events.toString());

        new InitSDK().onInit();
        // Clears the error text so the next assertion sees only events from the initialized
        // interstitial.
        events.setLength(0);
        InterSDK inter = new InterSDK(activity, listener);
        inter.init();
        idle(10);
        assertTrue(inter.show());
        Dialog ad = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        assertFalse(ad.isShowing());
        assertEquals("loaded dismissed ", events.toString());
    }

    @Test
    public void aPlayedVideoRewardsTheGame() {
        final StringBuilder rewards = new StringBuilder();
        // The reward goes to this static listener in KengSDKEvents, not to the AdListener passed
        // to VideoSDK.
        KengSDKEvents._videoListenerPost = new VideoAdListener() {
            @Override
            public void onDataResuest() {
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onReward() {
                rewards.append("reward");
            }

            @Override
            public void onError(int code, String msg) {
            }
        };
        new InitSDK().onInit();
        VideoSDK video = new VideoSDK(activity, listener);
        video.init();
        // Nothing is loaded yet, so show refuses until the looper has run the load.
        assertFalse(video.show());
        idle(10);
        assertTrue(video.isCanPlay());
        assertTrue(video.show());
        // Runs 100 ms past the play length so playback finishes and the reward is delivered.
        idle(AdUnionVideo.PLAY_MILLIS + 100);
        assertEquals("reward", rewards.toString());
    }

    @Test
    public void theSplashShowsInPortrait() {
        new InitSDK().onInit();
        assertTrue(new StartSDK().start(listener));
        idle(10);
        assertEquals("loaded show ", events.toString());
    }

    @Test
    @Config(qualifiers = "land")
    public void noSplashInLandscape() {
        new InitSDK().onInit();
        assertFalse(new StartSDK().start(listener));
        idle(10);
        assertEquals("", events.toString());
    }
}
