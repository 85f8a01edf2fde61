/*
 * Displays a short text banner at the top centre of the screen as a panel window. It appears 1.5
 * seconds after showMessage and closes by itself 4.5 seconds later, or at once on a touch. The
 * message view is inflated in the constructor. showMessage sets the text, applies the window
 * attributes and posts both the show and the dismiss on the handler. Show and dismiss failures
 * caused by an invalid window are caught and logged instead of thrown.
 */
package cn.m4399.operate.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.recharge.utils.ToolKit;

import static cn.m4399.recharge.utils.ToolKit.ResUtils.getId;
import static cn.m4399.recharge.utils.ToolKit.ResUtils.getLayoutId;
import static cn.m4399.recharge.utils.ToolKit.ResUtils.getStyleId;

public class DialogGreeting extends Dialog {
    /**
     * Bound to the Looper of the thread that constructs the dialog, which is where the delayed
     * show and dismiss run.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private TextView messageView;

    public DialogGreeting(Context context) {
        super(context, getStyleId("m4399GreetingDialogStyle"));

        LinearLayout contentView = (LinearLayout) LayoutInflater.from(context)
                .inflate(getLayoutId("m4399_ope_dialog_greeting"), null, false);
        messageView = (TextView) contentView.findViewById(getId("tv_greeting"));
        setContentView(contentView);
    }

    private void applyWindowParams() {
        Window window = getWindow();
        window.setWindowAnimations(android.R.style.Animation_Toast);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = computeWidth();
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.x = 0;
        wlp.y = 40;
        wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        wlp.format = PixelFormat.TRANSLUCENT;
        window.setAttributes(wlp);
    }

    public void showMessage(String message) {
        // Null or empty text is ignored, so nothing is shown or scheduled.
        if (messageView == null || TextUtils.isEmpty(message)) {
            return;
        }
        messageView.setText(message);
        applyWindowParams();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    DialogGreeting.this.show();
                } catch (Exception e) {
                    ToolKit.Logger.error("DialogGreeting cannot show for invalid window");
                }
            }
        }, 1500);

        // Fires at 6000 ms, which is 4500 ms after the show, and acts only if the banner is still
        // showing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DialogGreeting.this.isShowing()) {
                    try {
                        DialogGreeting.this.dismiss();
                    } catch (Exception e) {
                        ToolKit.Logger.error("DialogGreeting cannot show for invalid window");
                    }
                }
            }
        }, 1500 + 4500);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dismiss();
        return super.onTouchEvent(event);
    }

    /**
     * Width is 0.667 of the screen width in landscape and 0.9 in portrait. For example, 1920x1080
     * gives (int)(1920*0.667) = 1280, and 1080x1920 gives 972.
     */
    private int computeWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        final float rate = (dm.widthPixels > dm.heightPixels) ? 0.667f : 0.9f;
        return (int) (dm.widthPixels * rate);
    }
}
