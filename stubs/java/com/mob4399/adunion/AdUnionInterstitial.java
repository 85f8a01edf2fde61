package com.mob4399.adunion;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.mob4399.adunion.listener.OnAuInterstitialAdListener;

/**
 * STAND-IN for the ad network's interstitial (see AdUnionSDK): it loads when made and shows a
 * placeholder dialog with a close mark.
 */
public class AdUnionInterstitial {
    private final Activity activity;
    private final String posId;
    private final OnAuInterstitialAdListener listener;
    private boolean loaded;

    public AdUnionInterstitial(Activity activity, String posId, OnAuInterstitialAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
        AdUnionSDK.post(new Runnable() {
            @Override
            public void run() {
                String error = AdUnionSDK.loadError(AdUnionInterstitial.this.posId);
                if (error != null) {
                    AdUnionInterstitial.this.listener.onInterstitialLoadFailed(error);
                } else {
                    loaded = true;
                    AdUnionInterstitial.this.listener.onInterstitialLoaded();
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            listener.onInterstitialLoadFailed("ad is not loaded");
            return;
        }
        loaded = false;
        final Dialog[] dialog = new Dialog[1];
        dialog[0] = AdUnionSDK.fullScreen(activity, AdUnionSDK.placeholder(activity, "插屏广告 " + posId, 0xFF8E24AA,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onInterstitialClicked();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog[0].dismiss();
                        listener.onInterstitialClosed();
                    }
                }));
        dialog[0].show();
    }
}
