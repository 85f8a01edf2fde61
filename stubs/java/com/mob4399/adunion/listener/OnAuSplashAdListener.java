package com.mob4399.adunion.listener;

/**
 * STAND-IN: a listener of the ad network's SDK (see AdUnionSDK).
 */
public interface OnAuSplashAdListener {
    void onSplashExposure();

    void onSplashClicked();

    void onSplashDismissed();

    void onSplashLoadFailed(String msg);
}
