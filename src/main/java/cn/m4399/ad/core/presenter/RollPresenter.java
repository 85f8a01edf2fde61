/*
 * Shows a rolling ad in a RollAdView, inflating the material again on every show with a renderer
 * that receives the configured scale. Closing by button or through close only hides the view from
 * its container and reports onAdHided, so the presenter can be shown again. destroy reports the
 * dismissal only when the view is visible, then releases the view and countdown.
 * setScaleAndContainer has to supply the container before any hide, since hideRoll removes the
 * view from it.
 */
package cn.m4399.ad.core.presenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.core.AdPresenter;
import cn.m4399.ad.core.AdSizer;
import cn.m4399.ad.core.AdViewCreator;
import cn.m4399.ad.render.RollAdRenderer;
import cn.m4399.ad.core.sizer.RollSizer;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.ad.view.RollAdView;
import cn.m4399.support.Logger;

/**
 * Shows a rolling ad inside its container.
 */
public class RollPresenter extends AdPresenter {

    private RollAdView rollView;
    /**
     * Used when setScaleAndContainer is not called or gets a value outside (0, 2].
     */
    private double scale = 1.0f;
    private ViewGroup container;
    private CountdownTimer countdown;

    public RollPresenter(RollAdView adView, AdArchetype archetype, AdMaterial material) {
        super(archetype, material);

        (this.rollView = adView).removeAllViews();
        this.rollView.setVisibility(View.GONE);
    }

    @Override
    public AdSizer createSizer() {
        // Sizes the roll ad with the interstitial dimension and spec resources.
        return new RollSizer(R.dimen.m4399ad_interstitial_ad_width,
                R.dimen.m4399ad_interstitial_ad_height,
                R.integer.m4399ad_interstitial_ad_spec_width,
                R.integer.m4399ad_interstitial_ad_spec_height);
    }

    @Override
    protected AdViewCreator createRenderer() {
        return new RollAdRenderer(scale);
    }

    public void close() {
        // false tells the listener the hide came from the host rather than the close button.
        hideRoll(false);
    }

    protected boolean isVisible() {
        return rollView != null && rollView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View view) {
        Logger.trace("--------------: %s, %s, %s, %s", R.id.m4399ad_id_view_close_ad,
                R.id.m4399ad_id_view_ad_content, view.getId(), view.getClass().getName());
        if (view.getId() == R.id.m4399ad_id_view_close_ad) {
            // The close button only hides the roll here, unlike the base class, which destroys.
            hideRoll(true);
        } else if (view.getId() == R.id.m4399ad_id_view_ad_content) {
            super.onClick(view);
        }
    }

    private void hideRoll(boolean inner) {
        if (isVisible()) {
            rollView.setVisibility(View.INVISIBLE);
            container.removeView(rollView);
            // true when the close button was used, false when close() was called.
            notifyHided(inner);
        }
    }

    public void setScaleAndContainer(double scale, ViewGroup container) {
        // For example 2.5 or 0 leave the scale unchanged, while the container is replaced in every
        // case, even by null.
        if (scale > 0 && scale <= 2) {
            this.scale = scale;
        }
        this.container = container;
    }

    @Override
    public void show(Activity activity, AdListener listener) {
        // Reports the impression before building the view; material must still be set, so show
        // cannot follow destroy.
        super.show(activity, listener);

        // A new view is inflated on every show, using the scale in effect at that moment.
        View adView = material.inflate(this, createRenderer(), createSizer(), archetype);
        rollView.removeAllViews();
        rollView.addView(adView);

        rollView.setVisibility(View.VISIBLE);

        // Fade in.
        Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.m4399ad_anim_fade_in);
        rollView.startAnimation(fadeIn);

        // Setup close button with countdown if necessary.
        setupCloseButton();
    }

    private void setupCloseButton() {
        AdCloseMode adCloseMode = archetype.getAdCloseMode();
        if (adCloseMode.isAutoClosable()) {
            // A countdown from an earlier show() stops, so it cannot close this one.
            if (countdown != null) {
                countdown.cancel();
            }
            TextView tvCloseButton = rollView.findViewById(R.id.m4399ad_id_tv_close_ad);
            countdown = new CountdownTimer(
                    this, tvCloseButton, adCloseMode.getDelaySeconds(),
                    getContext().getString(R.string.m4399ad_fmt_close_ad_delayed));
            // Start the countdown.
            countdown.tick();
        } else {
            ImageButton ibClose = rollView.findViewById(R.id.m4399ad_id_view_close_ad);
            ibClose.setImageResource(R.drawable.m4399ad_ic_close_ad);
        }
    }

    @Override
    public void destroy() {
        if (isVisible()) {
            // The dismissal callback fires only while the roll is on screen; a hidden roll is
            // released silently.
            super.destroy();
        }
        releaseViews();
    }

    private void releaseViews() {
        if (rollView != null) {
            rollView.setVisibility(View.INVISIBLE);
            rollView.removeAllViews();
            rollView = null;
        }
        if (countdown != null) {
            countdown.cancel();
            countdown = null;
        }
        // With the view and container gone, isVisible stays false and hideRoll does nothing.
        container = null;

        Logger.verbose("Roll ad is destroyed");
    }
}
