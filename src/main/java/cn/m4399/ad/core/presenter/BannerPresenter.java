/*
 * Shows a banner ad by inflating the material into a BannerAdView and placing that view in a
 * caller-supplied container with a fade-in. show refuses to run without a container and does
 * nothing while the banner is visible; an auto-closable close mode posts a delayed destroy on the
 * banner view. destroy fades out and then releases both views when the ad is visible, otherwise
 * releases them at once, after which the presenter holds no views.
 */
package cn.m4399.ad.core.presenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.core.AdPresenter;
import cn.m4399.ad.core.AdSizer;
import cn.m4399.ad.core.AdViewCreator;
import cn.m4399.ad.render.BannerAdRenderer;
import cn.m4399.ad.core.sizer.BannerSizer;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.ad.view.BannerAdView;
import cn.m4399.support.Logger;

/**
 * Shows a banner ad inside the given container.
 */
public class BannerPresenter extends AdPresenter {

    private BannerAdView bannerView;
    private ViewGroup container;

    public BannerPresenter(BannerAdView adView, ViewGroup container, AdArchetype archetype,
            AdMaterial material) {
        super(archetype, material);

        (this.bannerView = adView).removeAllViews();
        this.bannerView.setVisibility(View.GONE);
        this.container = container;
    }

    @Override
    public AdSizer createSizer() {
        return new BannerSizer(R.dimen.m4399ad_banner_ad_width, R.dimen.m4399ad_banner_ad_height,
                R.integer.m4399ad_banner_ad_spec_width, R.integer.m4399ad_banner_ad_spec_height);
    }

    @Override
    protected AdViewCreator createRenderer() {
        return new BannerAdRenderer();
    }

    protected boolean isVisible() {
        return bannerView != null && bannerView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void loadMaterial(AdMaterial material) {
        // Builds the view from the given material; unlike the base method this does not store it,
        // so clicks act on the material given to the constructor.
        View adView = material.inflate(this, createRenderer(), createSizer(), archetype);
        bannerView.addView(adView);
    }

    @Override
    public void show(Activity activity, AdListener listener) {
        // A second show on a visible banner is ignored, so the impression and the auto-close timer
        // are not repeated.
        if (isVisible()) {
            return;
        }

        if (container == null) {
            // The error goes straight to the passed listener, because super.show, which stores it,
            // has not run yet.
            listener.onAdError(activity.getString(R.string.m4399ad_error_bad_container));
            Logger.error("Have you provide banner ad container use: " +
                    "'MobileAds.Banner.Prototype.withContainer(ViewGroup)' ?");
            return;
        }

        // Records the impression before the view is attached.
        super.show(activity, listener);

        // Clears whatever the container held so the banner is its only child.
        container.removeAllViews();
        container.addView(bannerView);
        bannerView.setVisibility(View.VISIBLE);
        Animation show = AnimationUtils.loadAnimation(getContext(), R.anim.m4399ad_anim_fade_in);
        bannerView.startAnimation(show);

        // Auto close banner ad after some seconds.
        AdCloseMode adCloseMode = archetype.getAdCloseMode();
        if (adCloseMode.isAutoClosable()) {
            // If the ad was destroyed before this fires, bannerView is null, isVisible is false
            // and destroy only runs the no-op release.
            bannerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    destroy();
                }
            }, adCloseMode.getDelaySeconds() * 1000);     // Pass seconds to milliseconds.
        }
    }

    @Override
    public void destroy() {
        if (isVisible()) {
            Animation hide = AnimationUtils.loadAnimation(getContext(), R.anim.m4399ad_anim_fade_out);
            bannerView.startAnimation(hide);
            // Views are released only when the fade-out ends so the animation can play; the
            // listener is attached right after startAnimation on the same thread.
            hide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    releaseViews();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });

            // The dismissal callback fires at once, not after the animation.
            super.destroy();
        } else {
            // A banner that was never shown or is already hidden is released without a dismissal
            // callback.
            releaseViews();
        }
    }

    private void releaseViews() {
        if (bannerView != null) {
            // INVISIBLE makes isVisible false, so a later destroy takes the quiet branch.
            bannerView.setVisibility(View.INVISIBLE);
            bannerView.removeAllViews();
            bannerView = null;
        }
        if (container != null) {
            container.removeAllViews();
            container = null;
        }

        Logger.verbose("banner ad is destroyed");
    }
}
