/*
 * Counts down once per second on the main thread, writing each remaining value into a text view
 * through the format string, and destroys the presenter once the count passes zero.
 */
package cn.m4399.ad.core.presenter;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import cn.m4399.ad.core.AdPresenter;

class CountdownTimer implements Runnable {

    private final String format;

    private AdPresenter presenter;
    private TextView textView;
    private int remainingSeconds;
    private Handler handler;

    CountdownTimer(AdPresenter presenter, TextView textView, int remainingSeconds, String format) {
        this.presenter = presenter;
        this.textView = textView;
        this.remainingSeconds = remainingSeconds;
        this.format = format;
        this.handler = new Handler(Looper.getMainLooper());
    }

    void cancel() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        remainingSeconds = -1;
        textView = null;
        presenter = null;
        handler = null;
    }

    /**
     * Shows the current value, then schedules run one second later; tick must not be called after
     * cancel, which nulls the view and handler.
     */
    void tick() {
        textView.setText(String.format(format, remainingSeconds));
        --remainingSeconds;
        handler.postDelayed(this, 1000);
    }

    @Override
    public void run() {
        // Starting from 3 the text shows 3, 2, 1, 0 at one-second steps; the next run sees -1 and
        // destroys.
        if (remainingSeconds > -1) {
            tick();
        } else {
            if (presenter != null) {
                presenter.destroy();
            }
            // The presenter's destroy may already have cancelled this timer; the null check on
            // handler makes the second cancel harmless.
            cancel();
        }
    }
}
