/*
 * Once the shared load step succeeds, gives the listener a labelled coloured view, not a served
 * ad. Its close mark detaches the view and reports the close.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mob4399.adunion.listener.OnAuBannerAdListener;

/**
 * STAND-IN for the ad network's banner (see AdUnionSDK): a placeholder strip with a close mark.
 */
public class AdUnionBanner {
    private final Activity activity;
    private final String posId;
    private final OnAuBannerAdListener listener;

    public AdUnionBanner(Activity activity, String posId, OnAuBannerAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        AdUnionSDK.load(posId, new AdUnionSDK.Load() {
            @Override
            public void failed(String error) {
                listener.onBannerFailed(error);
            }

            @Override
            public void loaded() {
                final View[] banner = new View[1];
                banner[0] = AdUnionSDK.placeholder(activity, "横幅广告 " + posId, 0xFF1E88E5,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onBannerClicked();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (banner[0].getParent() != null) {
                                    ((ViewGroup) banner[0].getParent()).removeView(banner[0]);
                                }
                                listener.onBannerClosed();
                            }
                        });
                listener.onBannerLoaded(banner[0]);
            }
        });
    }
}
