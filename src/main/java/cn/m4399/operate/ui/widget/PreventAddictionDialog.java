/*
 * An uncancelable dialog built from a DialogBuilder: the constructor copies every text and
 * listener once and binds five text views by resource name, hiding those with empty or null text.
 * Each touch is first passed to an optional listener, then handled normally. Changing the builder
 * afterwards does not affect a dialog already built.
 */
package cn.m4399.operate.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.m4399.recharge.utils.ToolKit.ResUtils;

/**
 * The anti-addiction notice: content, tips, a link and one or two buttons; an empty label hides
 * its part. Only the buttons close it.
 */
public class PreventAddictionDialog extends Dialog {
    /**
     * Copied from the builder at construction; null means touches are not reported to anyone.
     */
    private final DialogTouchListener touchListener;

    public interface DialogTouchListener {
        void onTouch(MotionEvent event);
    }

    public PreventAddictionDialog(Activity activity, DialogBuilder builder) {
        // The style and layout are looked up by name, so they must exist in resources under
        // exactly these names.
        super(activity, ResUtils.getStyleId("m4399DialogStyle"));
        setContentView(ResUtils.getLayoutId("m4399_ope_dialog_prevent_addiction"));
        // The back key and outside touches cannot close the dialog.
        setCancelable(false);
        touchListener = builder.touchListener;
        bind("prevent_content", builder.content, null);
        bind("prevent_tips", builder.tips, null);
        bind("prevent_link", builder.linkName, builder.linkListener);
        bind("prevent_first", builder.firstButton, builder.firstButtonListener);
        bind("prevent_second", builder.secondButton, builder.secondButtonListener);
    }

    private void bind(String id, String text, View.OnClickListener listener) {
        // The layout must hold a TextView for each of the five ids bound in the constructor.
        TextView view = (TextView) findViewById(ResUtils.getId(id));
        view.setText(text);
        // TextUtils.isEmpty treats null and "" alike, so a builder field never set hides its view;
        // GONE also frees the view's space.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // A null listener leaves the view with no click action.
        view.setOnClickListener(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The listener only observes; the event still goes on to the dialog whatever it does.
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Collects the dialog's texts and listeners; each setter returns the builder for chaining, and
     * any field left unset stays null.
     */
    public static class DialogBuilder {
        private String content, tips, linkName, firstButton, secondButton;
        private DialogTouchListener touchListener;
        private View.OnClickListener linkListener, firstButtonListener, secondButtonListener;

        public DialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public DialogBuilder setTips(String tips) {
            this.tips = tips;
            return this;
        }

        public DialogBuilder setLinkName(String linkName) {
            this.linkName = linkName;
            return this;
        }

        public DialogBuilder setFirstButton(String label) {
            firstButton = label;
            return this;
        }

        public DialogBuilder setSecondButton(String label) {
            secondButton = label;
            return this;
        }

        public DialogBuilder setTouchListener(DialogTouchListener listener) {
            touchListener = listener;
            return this;
        }

        public DialogBuilder setLinkListener(View.OnClickListener listener) {
            linkListener = listener;
            return this;
        }

        public DialogBuilder setFirstButtonListener(View.OnClickListener listener) {
            firstButtonListener = listener;
            return this;
        }

        public DialogBuilder setSecondButtonListener(View.OnClickListener listener) {
            secondButtonListener = listener;
            return this;
        }
    }
}
