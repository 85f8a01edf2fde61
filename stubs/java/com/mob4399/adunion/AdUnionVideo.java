package com.mob4399.adunion;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.mob4399.adunion.listener.OnAuVideoAdListener;

/**
 * STAND-IN for the ad network's rewarded video (see AdUnionSDK): it loads when made; shown, its
 * placeholder "plays" for PLAY_MILLIS and is then complete; closing earlier ends it unrewarded.
 */
public class AdUnionVideo {
    public static final long PLAY_MILLIS = 5000;
    private final Activity activity;
    private final String posId;
    private final OnAuVideoAdListener listener;
    private boolean loaded;

    public AdUnionVideo(Activity activity, String posId, OnAuVideoAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
        AdUnionSDK.post(new Runnable() {
            @Override
            public void run() {
                String error = AdUnionSDK.loadError(AdUnionVideo.this.posId);
                if (error != null) {
                    AdUnionVideo.this.listener.onVideoAdFailed(error);
                } else {
                    loaded = true;
                    AdUnionVideo.this.listener.onVideoAdLoaded();
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            listener.onVideoAdFailed("video is not loaded");
            return;
        }
        loaded = false;
        final Dialog[] dialog = new Dialog[1];
        dialog[0] = AdUnionSDK.fullScreen(activity, AdUnionSDK.placeholder(activity, "视频广告 " + posId, 0xFF212121,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onVideoAdClicked();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog[0].dismiss();
                        listener.onVideoAdClosed();
                    }
                }));
        dialog[0].show();
        listener.onVideoAdShow();
        AdUnionSDK.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog[0].isShowing()) {
                    listener.onVideoAdComplete();
                }
            }
        }, PLAY_MILLIS);
    }
}
