/*
 * Shows a small screenshot-share banner in the top-right corner that offers to open the share
 * dialog and closes itself after a visible countdown. showIfNeeded decides whether to show it,
 * using a static shown flag and a per-user close count stored in AppSession under
 * "USER_SCREEN_WARN" plus the uid. start posts the show after 600 ms, then runs a background
 * thread that lowers countdown once a second and signals the main-Looper handler. The handler
 * updates the close text and dismisses at zero. Closing the banner by touch raises the stored
 * count. Once the count is above 2, a no-warn option appears that stores Integer.MAX_VALUE, which
 * stops later banners.
 */
package cn.m4399.operate.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.operate.core.AppSession;
import cn.m4399.operate.screenshot.ShareDialog;
import cn.m4399.recharge.utils.ToolKit;

import static cn.m4399.recharge.utils.ToolKit.ResUtils.getId;
import static cn.m4399.recharge.utils.ToolKit.ResUtils.getLayoutId;
import static cn.m4399.recharge.utils.ToolKit.ResUtils.getStyleId;

/**
 * 截图分享提示弹窗
 *
 */
public class DialogShareWarn extends Dialog {
    /**
     * Seconds of countdown. The constructor shows 8 at first, and each signal shows the value
     * after one more decrement. The ninth signal therefore shows 0 and closes the banner about
     * nine seconds after it appears.
     */
    private int countdown = 9;
    private TextView getButton;
    private TextView closeText;
    private TextView noWarnView;
    private TextView commonText;
    private Activity activity;
    private String warnKey;
    /**
     * Static, so all instances share it. It is set when a banner starts and cleared by dismiss,
     * which keeps a second banner from starting while one is up.
     */
    private static boolean shown = false;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 999) {
                closeText.setText(
                        String.format(ToolKit.ResUtils.getString("m4399_ope_close_count"), countdown));

                // At zero the banner closes and every pending callback and message is dropped, so
                // no late update reaches it.
                if (countdown < 1) {
                    dismiss();
                    handler.removeCallbacks(countdownTask);
                    handler.removeMessages(999);
                    handler.removeCallbacksAndMessages(null);
                    countdownTask = null;
                }
            }

            super.handleMessage(msg);
        }
    };
    private Runnable countdownTask;

    public DialogShareWarn(Context context) {
        super(context, getStyleId("m4399GreetingDialogStyle"));

        // showIfNeeded passes a live Activity, which is also where ShareDialog is opened.
        activity = (Activity) context;

        LinearLayout contentView = (LinearLayout) LayoutInflater.from(context)
                .inflate(getLayoutId("m4399_ope_dialog_share_banner"), null, false);
        commonText = (TextView) contentView.findViewById(getId("common_tv"));
        getButton = (TextView) contentView.findViewById(getId("get_tv"));
        closeText = (TextView) contentView.findViewById(getId("close_tv"));
        noWarnView = (TextView) contentView.findViewById(getId("no_warn"));

        closeText.setText(String.format(ToolKit.ResUtils.getString("m4399_ope_close_count"), countdown - 1));
        setContentView(contentView);
        commonText.setText(ToolKit.ResUtils.getString("m4399_ope_has_already_screenshot"));
        getButton.setText(ToolKit.ResUtils.getString("m4399_ope_screenshot_click_share"));
        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ShareDialog.show(activity, false);
            }
        });
        // The current user's uid keys the close count, so each user has a separate count.
        warnKey = AppSession.getInstance().getUser().getUid();
        bindNoWarn();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        shown = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dismiss();

        // Counts each close by touch. A count at Integer.MAX_VALUE is the turned-off marker and is
        // left unchanged, which also keeps the increment from overflowing.
        int closedCount = getWarnCount(warnKey);
        if (closedCount < Integer.MAX_VALUE) {
            closedCount++;
            ToolKit.Logger.debug("share warn dialog closed count：" + closedCount);
            AppSession.getInstance().setProperty("USER_SCREEN_WARN" + warnKey, closedCount + "");
        }
        return super.onTouchEvent(event);
    }

    /**
     * Nothing happens while the share dialog is open, once the user turned warnings off, or
     * without a live Activity to show it on. A new instance is built then, but it is only started
     * when none is shown.
     */
    public static void showIfNeeded() {
        if (ShareDialog.showing || getWarnCount(AppSession.getInstance().getUser().getUid()) == Integer.MAX_VALUE) {
            return;
        }
        Activity activity = AppSession.getInstance()
                .getActivity();
        DialogShareWarn dialogShareWarn = activity != null
                && !activity.isFinishing() ? new DialogShareWarn(activity) : null;

        if (!shown && dialogShareWarn != null) {
            dialogShareWarn.start();
            shown = true;
        }
    }

    private void bindNoWarn() {
        // The turn-off option appears only for a user with a non-empty uid who has closed the
        // banner by touch at least three times.
        if (!TextUtils.isEmpty(warnKey) && getWarnCount(warnKey) > 2) {
            noWarnView.setVisibility(View.VISIBLE);
            findViewById(getId("center_line")).setVisibility(View.VISIBLE);
            noWarnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    AppSession.getInstance().setProperty("USER_SCREEN_WARN" + warnKey, Integer.MAX_VALUE + "");
                }
            });
        }
    }

    private void applyWindowParams() {
        Window window = getWindow();
        window.setWindowAnimations(getStyleId("m4399DialogAnimation"));
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.x = 10;
        wlp.y = 10;
        wlp.gravity = Gravity.TOP | Gravity.RIGHT;
        wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        wlp.format = PixelFormat.TRANSLUCENT;
        window.setAttributes(wlp);
    }

    public static int getWarnCount(String warnKey) {
        AppSession appSession = AppSession.getInstance();
        // A missing property reads as 0. The stored text is parsed with Integer.parseInt, which
        // throws on text that is not a number.
        String closedCountString = appSession.getProperty("USER_SCREEN_WARN" + warnKey, "0");
        return Integer.parseInt(closedCountString);
    }

    public void start() {
        applyWindowParams();
        // countdownTask is assigned below, before this delayed runnable runs, so the thread
        // receives the task rather than null.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                show();
                new Thread(countdownTask).start();
            }
        }, 600);

        countdownTask = new Runnable() {
            @Override
            public void run() {
                while (countdown > 0) {
                    try {
                        countdown--;
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(999);
                }
            }
        };
    }
}
