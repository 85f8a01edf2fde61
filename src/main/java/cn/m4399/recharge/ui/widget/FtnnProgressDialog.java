/*
 * A progress dialog whose views exist only after onCreate, which the platform runs on the first
 * show(). The message and the cancel listener are therefore kept in fields. They are applied
 * straight to the views once those exist, and re-applied in onCreate otherwise. createAndShow
 * builds a non-cancelable dialog and shows it in one step.
 */
package cn.m4399.recharge.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.m4399.recharge.utils.ToolKit.ResUtils;

/**
 * 加载进度条对话框
 */
public class FtnnProgressDialog extends Dialog {

    private TextView messageView;
    private CharSequence message;
    private LinearLayout cancelView;
    private View.OnClickListener cancelListener;

    public FtnnProgressDialog(Context context) {
        super(context, ResUtils.getStyleId("m4399RecProgressDialogStyle"));
    }

    public static FtnnProgressDialog createAndShow(Context context, CharSequence message) {
        FtnnProgressDialog dialog = new FtnnProgressDialog(context);
        dialog.setMessage(message);
        // The caller has to dismiss it; the back key and outside taps do nothing.
        dialog.setCancelable(false);
        dialog.show();

        return dialog;
    }

    /**
     * Also calls show(), so a dismissed dialog reappears with the new text.
     */
    public void updateMessage(CharSequence message) {
        setMessage(message);
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResUtils.getLayoutId("m4399_progress_dialog"));

        ProgressBar progress = (ProgressBar) findViewById(ResUtils.getId("pgd_progress"));
        messageView = (TextView) findViewById(ResUtils.getId("pgd_message"));
        cancelView = (LinearLayout)findViewById(ResUtils.getId("pgd_cancel"));
        // Apply the message that setMessage stored before the views existed.
        if (message != null) {
            setMessage(message);
        }
        if (cancelListener != null) {
            setCancelListener(cancelListener);
        }

    }

    public FtnnProgressDialog(Context context, CharSequence message) {
        this(context);
        this.message = message;
        setMessage(message);
    }

    public void setMessage(CharSequence message) {
        if (messageView != null) {
            messageView.setText(message);
        }
        this.message = message;
    }
    
    /**
     * 设置取消加载事件的监听事件
     */
    public void setCancelListener(View.OnClickListener listener) {
        // The cancel area stays hidden until a listener is set. Before onCreate this call only
        // stores the listener.
        if (cancelView != null) {
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setOnClickListener(listener);
        }
        this.cancelListener = listener;
    }
}
