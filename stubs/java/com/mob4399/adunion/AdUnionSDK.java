package com.mob4399.adunion;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mob4399.adunion.listener.OnAuInitListener;

/**
 * STAND-IN for the ad network's SDK, which this machine cannot have. It serves no real ads: each
 * ad is a plain placeholder view, put in the given Activity or container, and the listeners hear
 * what really happens to it (loaded, shown, tapped, closed and, for a video, played through).
 * Init needs an app id and every ad a slot id; without one they fail.
 */
public class AdUnionSDK {
    private static String appId;

    public static void init(Context context, final String appId, final OnAuInitListener listener) {
        AdUnionSDK.appId = isEmpty(appId) ? null : appId;
        post(new Runnable() {
            @Override
            public void run() {
                if (isEmpty(appId)) {
                    listener.onFailed("appId is empty");
                } else {
                    listener.onSucceed();
                }
            }
        });
    }

    static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    interface Load {
        void loaded();

        void failed(String error);
    }

    /**
     * Loads an ad of that slot on the main thread: it fails before init or without a slot id.
     */
    static void load(final String posId, final Load load) {
        post(new Runnable() {
            @Override
            public void run() {
                if (appId == null) {
                    load.failed("AdUnionSDK is not initialized");
                } else if (isEmpty(posId)) {
                    load.failed("posId is empty");
                } else {
                    load.loaded();
                }
            }
        });
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static void postDelayed(Runnable task, long millis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, millis);
    }

    /**
     * A coloured placeholder with a label, and a close mark when onClose is given.
     */
    static LinearLayout placeholder(Context context, String label, int color, View.OnClickListener onTap,
                                    View.OnClickListener onClose) {
        LinearLayout view = new LinearLayout(context);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setOnClickListener(onTap);
        view.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (onClose != null) {
            TextView close = new TextView(context);
            close.setText("\u00d7");
            close.setTextColor(Color.WHITE);
            close.setOnClickListener(onClose);
            view.addView(close);
        }
        return view;
    }

    /**
     * Shows the placeholder in a full-window dialog; its close mark dismisses it, then runs onClose.
     */
    static Dialog showFullScreen(Context context, String label, int color, View.OnClickListener onTap,
                                 final Runnable onClose) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(placeholder(context, label, color, onTap, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onClose.run();
            }
        }));
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
