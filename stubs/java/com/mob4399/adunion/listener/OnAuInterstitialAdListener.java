package com.mob4399.adunion.listener;

/**
 * STAND-IN: a listener of the ad network's SDK (see AdUnionSDK).
 */
public interface OnAuInterstitialAdListener {
    void onInterstitialLoaded();

    void onInterstitialLoadFailed(String msg);

    void onInterstitialClosed();

    void onInterstitialClicked();
}
