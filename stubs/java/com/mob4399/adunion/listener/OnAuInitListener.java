package com.mob4399.adunion.listener;

/**
 * STAND-IN: a listener of the ad network's SDK (see AdUnionSDK).
 */
public interface OnAuInitListener {
    void onSucceed();

    void onFailed(String msg);
}
