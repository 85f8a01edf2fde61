/*
 * Loads when made and again after each close. show fails through the listener until a load
 * finishes, and otherwise shows a full-window labelled view, not a served ad.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.view.View;

import com.mob4399.adunion.listener.OnAuInterstitialAdListener;

/**
 * STAND-IN for the ad network's interstitial (see AdUnionSDK): it loads when made and after each
 * close, and shows a placeholder dialog with a close mark.
 */
public class AdUnionInterstitial {
    private final Activity activity;
    private final String posId;
    private final OnAuInterstitialAdListener listener;
    private boolean loaded;

    public AdUnionInterstitial(Activity activity, String posId, final OnAuInterstitialAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
        load();
    }

    private void load() {
        AdUnionSDK.load(posId, new AdUnionSDK.Load() {
            @Override
            public void loaded() {
                loaded = true;
                listener.onInterstitialLoaded();
            }

            @Override
            public void failed(String error) {
                listener.onInterstitialLoadFailed(error);
            }
        });
    }

    public void show() {
        if (!loaded) {
            listener.onInterstitialLoadFailed("ad is not loaded");
            return;
        }
        loaded = false;
        AdUnionSDK.showFullScreen(activity, "插屏广告 " + posId, 0xFF8E24AA, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInterstitialClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialClosed();
                load();
            }
        });
    }
}
