/*
 * Shows a banner as a floating panel on the current activity's window, in the top end corner.
 * Callers first call setContent, which fills the content view's text with a message and an
 * optional clickable link label. They then call show, which adds the view through the activity's
 * WindowManager and wires the close button to dismiss. A static flag shared by all instances
 * records whether a banner is on screen; show calls dismiss while it is set, and dismiss removes
 * this instance's view and clears it.
 */
package cn.m4399.operate.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.m4399.operate.core.AppSession;
import cn.m4399.operate.diagnostics.Toaster;
import cn.m4399.recharge.utils.ToolKit.ResUtils;

public class BannerPopup {
    /**
     * Static, so it is shared by every instance; it becomes true after addView and false only when
     * removeViewImmediate succeeds.
     */
    private static boolean shown = false;
    private WindowManager windowManager;
    private View contentView;
    /**
     * Reused across show calls: the constructor fixes gravity and animation, and show overwrites
     * the other fields each time.
     */
    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    public BannerPopup() {
        // With TOP|END gravity, the x and y set in show are offsets from the end edge and the top
        // edge.
        layoutParams.gravity = Gravity.TOP | Gravity.END;
        layoutParams.windowAnimations = ResUtils.styleId("m4399AnimBanner");
    }

    /**
     * Looks up the close control inside contentView, so it must run after contentView is set and
     * after the view is added.
     */
    private void bindCloseButton() {
        contentView.findViewById(ResUtils.viewId("m4399_ope_id_banner_action_negative"))
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Needs setContent to have run first, since contentView is the view that gets added. With no
     * live activity it only shows a toast and leaves the banner hidden; returning this allows
     * chaining.
     */
    public BannerPopup show() {
        Activity activity = AppSession.getInstance().getCurrentActivity();
        if (shown) {
            // dismiss acts on this instance's own windowManager and contentView.
            dismiss();
        }

        if (null == activity || activity.isFinishing()) {
            Toaster.show(AppSession.getInstance().getAppContext(), ResUtils.string("m4399_ope_process_killed"));
            return this;
        }

        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (null == windowManager) {
            return this;
        }

        // Resetting
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.width = activity.getResources()
                .getDimensionPixelSize(ResUtils.identifier("m4399_ope_banner_width", "dimen"));
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable, so key input and focus stay with the activity underneath; OR-ing the flag
        // in keeps repeated shows unchanged.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // A panel type window is tied to the activity's window through this token.
        layoutParams.token = activity.getWindow().getDecorView().getWindowToken();
        // Both offsets read the same dimension, so the banner is inset by equal amounts from the
        // top edge and the end edge.
        layoutParams.x = activity.getResources()
                .getDimensionPixelOffset(ResUtils.dimenId("m4399_ope_bind_input_margin_left"));
        layoutParams.y = activity.getResources()
                .getDimensionPixelOffset(ResUtils.dimenId("m4399_ope_bind_input_margin_left"));

        windowManager.addView(contentView, layoutParams);
        shown = true;

        bindCloseButton();
        return this;
    }

    public BannerPopup setContent(View content, String content_left_txt, String content_right_txt, View.OnClickListener cl_content_right_txt) {
        this.contentView = content;
        applyContent(content_left_txt, content_right_txt, cl_content_right_txt);
        return this;
    }

    /**
     * The visible link label is always the resource string t; content_right_txt only decides
     * whether it appears. With an empty right text the left text is shown alone. Otherwise the
     * label is joined to it by an ideographic space and made clickable.
     */
    private void applyContent(String content_left_txt, String content_right_txt, final View.OnClickListener cl_content_right_txt) {
        String t = AppSession.getInstance().getAppContext().getString(ResUtils.stringId("m4399_ope_remain_time_check_detail"));

        final TextView tv = (TextView) contentView.findViewById(ResUtils.viewId("m4399_ope_id_banner_content"));
        if (TextUtils.isEmpty(content_right_txt)) {
            tv.setText(content_left_txt);
        } else {
            String str = content_left_txt + "\u3000" + t;
            // A transparent highlight keeps the pressed link from being painted with a highlight
            // background.
            tv.setHighlightColor(AppSession.getInstance().getAppContext().getResources().getColor(android.R.color.transparent));
            SpannableStringBuilder builder = buildLinkText(str, cl_content_right_txt, t);
            // LinkMovementMethod routes touches on the text to the ClickableSpan.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setText(builder);

            // Posted so it runs after layout, when getLayout and getLineCount hold real values.
            tv.post(new Runnable() {
                @Override
                public void run() {
                    if (tv.getLineCount() > 1) {
                        Layout layout = tv.getLayout();
                        // getLineEnd gives the character offset where a line ends, so the gap
                        // between the last two ends is the length of the last line.
                        int lineEndIndex2Last = layout.getLineEnd(tv.getLineCount() - 1);
                        int lineEndIndex2Last2Last = layout.getLineEnd(tv.getLineCount() - 2);

                        // 计算最后一行文字的个数，如果过少的话，就加换行
                        if (lineEndIndex2Last - lineEndIndex2Last2Last < 4) {
                            // Example: the last line ends at 42 and the one before at 40, so 2 < 4
                            // and a line break is put before t; at 46 and 40 the text stays. The
                            // span is rebuilt because the text is taken back as a plain string.
                            String defaultContent = tv.getText().toString();
                            String content = defaultContent.replace(t, "\n" + t);
                            SpannableStringBuilder builder = buildLinkText(content, cl_content_right_txt, t);
                            tv.setText(builder);
                        }
                    }
                }
            });
        }
    }

    /**
     * Spans the last occurrence of t, so a copy of the label inside the left text stays plain.
     * Callers always append t, so it is found.
     */
    private SpannableStringBuilder buildLinkText(String content, View.OnClickListener cl_content_right_txt, String t) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                // The click is forwarded only when a listener was given.
                if (cl_content_right_txt != null) cl_content_right_txt.onClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(AppSession.getInstance().getAppContext().getResources()
                        .getColor(ResUtils.colorId("m4399_ope_verify_sms_title_color")));
            }
        };

        builder.setSpan(clickableSpan, content.lastIndexOf(t),
                content.lastIndexOf(t) + t.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Does nothing when show never got a WindowManager or no content was set. If removal throws,
     * for example for a view that is not attached, the trace is printed and the shared flag keeps
     * its value.
     */
    public BannerPopup dismiss() {
        if (null == windowManager || null == contentView) {
            return this;
        }

        try {
            windowManager.removeViewImmediate(contentView);
            shown = false;
        } catch(Exception e) {
            e.printStackTrace();
        }

        return this;
    }
}
