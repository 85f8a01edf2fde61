package cn.m4399.operate.diagnostics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A short toast, shown on the main thread whatever thread asks.
 */
public class Toaster {

    public static void show(final Context context, final String msg) {
        // Posting to the main looper lets any thread call show; the toast appears on a later
        // main-thread turn.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
