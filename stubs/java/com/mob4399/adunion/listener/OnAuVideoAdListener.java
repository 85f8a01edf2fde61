package com.mob4399.adunion.listener;

/**
 * STAND-IN: a listener of the ad network's SDK (see AdUnionSDK).
 */
public interface OnAuVideoAdListener {
    void onVideoAdShow();

    void onVideoAdLoaded();

    void onVideoAdFailed(String msg);

    void onVideoAdComplete();

    void onVideoAdClosed();

    void onVideoAdClicked();
}
