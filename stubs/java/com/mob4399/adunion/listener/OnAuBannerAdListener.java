package com.mob4399.adunion.listener;

import android.view.View;

/**
 * STAND-IN: a listener of the ad network's SDK (see AdUnionSDK).
 */
public interface OnAuBannerAdListener {
    void onBannerClicked();

    void onBannerClosed();

    void onBannerFailed(String error);

    void onBannerLoaded(View adView);
}
