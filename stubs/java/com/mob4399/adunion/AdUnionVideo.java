/*
 * Loads when made and after each close. show displays a full-window labelled view, not a real
 * video, and reports completion five seconds later only if the dialog is still showing.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.mob4399.adunion.listener.OnAuVideoAdListener;

/**
 * STAND-IN for the ad network's rewarded video (see AdUnionSDK): it loads when made and after each
 * close; shown, its placeholder "plays" for PLAY_MILLIS and is then complete; closing earlier ends
 * it unrewarded.
 */
public class AdUnionVideo {
    public static final long PLAY_MILLIS = 5000;
    private final Activity activity;
    private final String posId;
    private final OnAuVideoAdListener listener;
    private boolean loaded;

    public AdUnionVideo(Activity activity, String posId, final OnAuVideoAdListener listener) {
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
                listener.onVideoAdLoaded();
            }

            @Override
            public void failed(String error) {
                listener.onVideoAdFailed(error);
            }
        });
    }

    public void show() {
        if (!loaded) {
            listener.onVideoAdFailed("video is not loaded");
            return;
        }
        loaded = false;
        final Dialog dialog = AdUnionSDK.showFullScreen(activity, "视频广告 " + posId, 0xFF212121,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onVideoAdClicked();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        listener.onVideoAdClosed();
                        load();
                    }
                });
        listener.onVideoAdShow();
        AdUnionSDK.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    listener.onVideoAdComplete();
                }
            }
        }, PLAY_MILLIS);
    }
}
