/*
 * Drives the banner, interstitial, canvas and roll presenters on a Robolectric activity with one
 * 640×100 image material. Each test checks the views the presenters build and the AdListener
 * callbacks they fire. The listener writes every callback as a token into events, so a single
 * string comparison checks both which callbacks came and their order. Timed behaviour such as
 * auto-close delays and countdowns is stepped by idling the main looper instead of sleeping.
 */
package cn.m4399.ad.core.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import cn.m4399.ad.AdTesting;
import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.AdOptions;
import cn.m4399.ad.core.AdManager;
import cn.m4399.ad.model.material.ImageMaterial;
import cn.m4399.ad.view.BannerAdView;
import cn.m4399.ad.view.RollAdView;
import testsupport.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PresentersTest {
    @Rule
    public Backend backend = new Backend();

    private Activity activity;
    private ImageMaterial material;
    private final StringBuilder events = new StringBuilder();
    /**
     * Appends one space-terminated token per callback; onAdHided also records its flag, and
     * onAdError records the reason text.
     */
    private final AdListener listener = new AdListener() {
        @Override
        public void onAdHided(boolean hided) {
            events.append("hided:").append(hided).append(' ');
        }

        @Override
        public void onAdError(String reason) {
            events.append("error:").append(reason).append(' ');
        }

        @Override
        public void onAdClicked() {
            events.append("clicked ");
        }

        @Override
        public void onAdDismissed() {
            events.append("dismissed ");
        }

        @Override
        public void onAdImpressed() {
            events.append("impressed ");
        }
    };

    @Before
    public void setUp() throws Exception {
        AdTesting.reset();
        // Every test runs with an initialised AdManager.
        AdManager.getInstance().init(AdTesting.initializer(new AdOptions(true, false, false, false), null));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The URL action means a click starts a visible activity, and the 640×100 bitmap fixes the
        // aspect ratio that canvasFillsTheScreenWithItsImage checks.
        material = new ImageMaterial(new JSONObject("{id:'b1',action:{type:'url',url:'https://ads.example/landing'}}"),
                Bitmap.createBitmap(640, 100, Bitmap.Config.ARGB_8888));
    }

    /**
     * A close mode with auto-close off and no delay, so the ad goes away only through its close
     * button or close().
     */
    private static AdArchetype manual() {
        return new AdArchetype(new AdCloseMode(false, 0));
    }

    /**
     * Runs the main-looper tasks that fall due within the given span, so posted auto-close and
     * countdown steps run without real waiting.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void bannerFillsItsContainerAndReportsShowClickAndClose() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        BannerAdView bannerView = new BannerAdView(activity);
        BannerPresenter banner = new BannerPresenter(bannerView, container, manual(), material);
        // loadMaterial comes before show here, as in every test that expects the ad to appear; an
        // interstitial shown without it reports an error instead.
        banner.loadMaterial(material);
        banner.show(activity, listener);
        assertSame(bannerView, container.getChildAt(0));
        assertEquals(View.VISIBLE, bannerView.getVisibility());

        bannerView.findViewById(R.id.m4399ad_id_view_ad_content).performClick();
        assertEquals("https://ads.example/landing", shadowOf(activity).getNextStartedActivity().getDataString());
        bannerView.findViewById(R.id.m4399ad_id_view_close_ad).performClick();
        // Idling 500 ms before the checks lets any posted part of the close run.
        idle(500);
        assertEquals("impressed clicked dismissed ", events.toString());
        assertEquals(0, container.getChildCount());
        // Three callbacks fired, but only two ad_event records are expected, and the first carries
        // event code "1".
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.server.records("ad_event").length() == 2;
            }
        });
        assertEquals("1", backend.server.records("ad_event").getJSONObject(0).getString("event"));
    }

    @Test
    public void bannerClosesItselfAfterItsDelay() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        BannerPresenter banner = new BannerPresenter(new BannerAdView(activity), container,
                new AdArchetype(new AdCloseMode(true, 3)), material);
        banner.loadMaterial(material);
        banner.show(activity, listener);
        // With AdCloseMode(true, 3), the banner must still be up at 2900 ms and dismissed by 3500
        // ms, which brackets the 3-second delay.
        idle(2900);
        assertEquals("impressed ", events.toString());
        idle(600);
        assertEquals("impressed dismissed ", events.toString());
    }

    @Test
    public void bannerWithoutContainerReportsAnError() {
        // A null container fails before any impression, so the only token is the invalid-container
        // error.
        BannerPresenter banner = new BannerPresenter(new BannerAdView(activity), null, manual(), material);
        banner.show(activity, listener);
        assertEquals("error:广告容器无效 ", events.toString());
    }

    @Test
    public void interstitialClosesByItsButton() {
        InterstitialPresenter interstitial = new InterstitialPresenter(manual(), material);
        interstitial.loadMaterial(material);
        interstitial.show(activity, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageButton close = dialog.findViewById(R.id.m4399ad_id_view_close_ad);
        close.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("impressed dismissed ", events.toString());
    }

    @Test
    public void interstitialCountsDownThenCloses() {
        InterstitialPresenter interstitial = new InterstitialPresenter(new AdArchetype(new AdCloseMode(true, 2)), material);
        interstitial.loadMaterial(material);
        interstitial.show(activity, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView countdown = dialog.findViewById(R.id.m4399ad_id_tv_close_ad);
        // The label starts at the close-mode delay and drops by one each second: 2 at 0 ms, 1 at
        // 1000 ms, 0 at 2000 ms with the dialog still showing, and the dialog is closed by 3000
        // ms.
        assertEquals("2秒后关闭", countdown.getText().toString());
        idle(1000);
        assertEquals("1秒后关闭", countdown.getText().toString());
        idle(1000);
        assertEquals("0秒后关闭", countdown.getText().toString());
        assertTrue(dialog.isShowing());
        idle(1000);
        assertFalse(dialog.isShowing());
        assertEquals("impressed dismissed ", events.toString());
    }

    @Test
    public void interstitialOnAFinishingActivityReportsTheInvalidContext() {
        InterstitialPresenter interstitial = new InterstitialPresenter(manual(), material);
        interstitial.loadMaterial(material);
        interstitial.show(activity, listener);
        // After finish, a second show must report the invalid-page error and no second impression.
        activity.finish();
        interstitial.show(activity, listener);
        assertEquals("impressed error:当前页面无法展示广告 ", events.toString());
    }

    @Test
    public void aDialogThatCannotBeBuiltTellsTheCallerAndIsNotCounted() {
        // Without loadMaterial the dialog cannot be built; the error carries the
        // show-dialog-exception string, and no impressed token comes before it.
        new InterstitialPresenter(manual(), material).show(activity, listener);
        assertEquals("error:" + activity.getString(R.string.m4399ad_error_show_dialog_exception) + " ", events.toString());
    }

    @Test
    public void aSecondShowRestartsTheCountdown() {
        InterstitialPresenter interstitial = new InterstitialPresenter(new AdArchetype(new AdCloseMode(true, 2)), material);
        interstitial.loadMaterial(material);
        interstitial.show(activity, listener);
        // Showing again at 1000 ms restarts the 2-second countdown: at 3500 ms the dialog would be
        // gone if the first countdown had kept running, yet it is still up.
        idle(1000);
        interstitial.show(activity, listener);
        idle(2500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        FrameLayout container = new FrameLayout(activity);
        RollAdView rollView = new RollAdView(activity, null);
        container.addView(rollView);
        RollPresenter roll = new RollPresenter(rollView, new AdArchetype(new AdCloseMode(true, 2)), material);
        roll.setScaleAndContainer(1, container);
        // The same restart check for the roll presenter at scale 1; its container is never set as
        // the activity's content.
        roll.show(activity, listener);
        idle(1000);
        roll.show(activity, listener);
        idle(2500);
        assertEquals(View.VISIBLE, rollView.getVisibility());
        // The four shows give four impressed tokens and one dismissed token, in exactly this
        // order.
        assertEquals("impressed impressed impressed dismissed impressed ", events.toString());
    }

    @Test
    public void canvasFillsTheScreenWithItsImage() {
        CanvasPresenter canvas = new CanvasPresenter(manual(), material);
        canvas.loadMaterial(material);
        canvas.show(activity, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup.LayoutParams image = dialog.findViewById(R.id.m4399ad_id_view_ad_content).getLayoutParams();
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth, image.width);
        // The image width equals the screen width, and the height keeps the 640:100 ratio in
        // integer math; for example, a 320-pixel screen gives 320 * 100 / 640 = 50.
        assertEquals(screenWidth * 100 / 640, image.height);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void rollHidesByItsButtonAndByClose() {
        FrameLayout container = new FrameLayout(activity);
        RollAdView rollView = new RollAdView(activity, null);
        container.addView(rollView);
        activity.setContentView(container);
        RollPresenter roll = new RollPresenter(rollView, manual(), material);
        roll.setScaleAndContainer(0.5, container);
        roll.show(activity, listener);
        assertEquals(View.VISIBLE, rollView.getVisibility());
        // The roll's own close button hides it (INVISIBLE, not GONE) and reports hided:true;
        // calling close() on the second presenter reports hided:false.
        rollView.findViewById(R.id.m4399ad_id_view_close_ad).performClick();
        assertEquals(View.INVISIBLE, rollView.getVisibility());

        RollAdView second = new RollAdView(activity, null);
        container.addView(second);
        RollPresenter again = new RollPresenter(second, manual(), material);
        again.setScaleAndContainer(0.5, container);
        again.show(activity, listener);
        again.close();
        assertEquals("impressed hided:true impressed hided:false ", events.toString());
    }

    @Test
    public void rollScalesItsImage() {
        FrameLayout container = new FrameLayout(activity);
        RollAdView rollView = new RollAdView(activity, null);
        container.addView(rollView);
        RollPresenter roll = new RollPresenter(rollView, manual(), material);
        roll.setScaleAndContainer(0.5, container);
        roll.show(activity, listener);
        View image = rollView.findViewById(R.id.m4399ad_id_view_ad_content);
        RollAdView full = new RollAdView(activity, null);
        RollPresenter unscaled = new RollPresenter(full, manual(), material);
        unscaled.setScaleAndContainer(1, container);
        unscaled.show(activity, listener);
        // A scale of 0.5 must halve the unscaled presenter's image layout width under integer
        // division; for example, an unscaled width of 601 expects 300.
        assertEquals(full.findViewById(R.id.m4399ad_id_view_ad_content).getLayoutParams().width / 2,
                image.getLayoutParams().width);
    }
}
