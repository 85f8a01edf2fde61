/*
 * Fills the container with a labelled view, not a served ad, and reports exposure. The view is
 * removed after three seconds or at its close mark, and the parent check reports the dismissal
 * only once.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mob4399.adunion.listener.OnAuSplashAdListener;

/**
 * STAND-IN for the ad network's splash (see AdUnionSDK): a placeholder filling the container that
 * closes after SHOW_MILLIS or by its close mark.
 */
public class AdUnionSplash {
    public static final long SHOW_MILLIS = 3000;

    public void loadSplashAd(final Activity activity, final ViewGroup container, final String posId,
                             final OnAuSplashAdListener listener) {
        AdUnionSDK.load(posId, new AdUnionSDK.Load() {
            @Override
            public void failed(String error) {
                listener.onSplashLoadFailed(error);
            }

            @Override
            public void loaded() {
                final View[] splash = new View[1];
                final Runnable dismiss = new Runnable() {
                    @Override
                    public void run() {
                        if (splash[0].getParent() != null) {
                            container.removeView(splash[0]);
                            listener.onSplashDismissed();
                        }
                    }
                };
                splash[0] = AdUnionSDK.placeholder(activity, "开屏广告 " + posId, 0xFFF4511E,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onSplashClicked();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss.run();
                            }
                        });
                container.addView(splash[0], new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onSplashExposure();
                AdUnionSDK.postDelayed(dismiss, SHOW_MILLIS);
            }
        });
    }
}
