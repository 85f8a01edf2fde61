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

    /**
     * Why an ad of that slot cannot load, or null when it can.
     */
    static String loadError(String posId) {
        return appId == null ? "AdUnionSDK is not initialized" : isEmpty(posId) ? "posId is empty" : null;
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
     * A full-window dialog holding the placeholder.
     */
    static Dialog fullScreen(Context context, View content) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(content);
        dialog.setCancelable(false);
        return dialog;
    }
}
