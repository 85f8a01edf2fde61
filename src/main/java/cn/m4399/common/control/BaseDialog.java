/*
 * Builds a dialog whose whole layout is made in code. The Builder only records settings, and each
 * setter returns the Builder so calls can chain. Nothing takes effect until create(), which stacks
 * an optional title row, the caller's content view and an optional button row in a vertical
 * LinearLayout, then applies cancelability, the dismiss listener and the window size.
 */
package cn.m4399.common.control;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog of a title row (with an optional close mark), the caller's content and up to two
 * buttons, put together by its Builder.
 */
public class BaseDialog extends Dialog {

    /**
     * Package-private, so dialogs come from the Builder. The platform title is dropped because
     * create() draws its own title row, and requestWindowFeature has to run before setContentView,
     * which create() calls later.
     */
    BaseDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        /**
         * Stays 0 when setTheme is never called, and goes straight to the Dialog constructor,
         * which then uses the platform's default dialog theme.
         */
        private int theme;
        private String title;
        private boolean showClose;
        /**
         * Defaults to true, so the back key can cancel the dialog unless setCancelable(false) is
         * called.
         */
        private boolean cancelable = true;
        private View contentView;
        /**
         * first is the width, second the height; null leaves the window at its own size.
         */
        private Pair<Integer, Integer> size;
        private String negativeText, positiveText;
        private DialogInterface.OnClickListener negativeListener, positiveListener;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setTitle(String title, boolean showClose) {
            this.title = title;
            this.showClose = showClose;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        /**
         * Same as setContentView; whichever of the two is called last wins.
         */
        public Builder setView(View view) {
            return setContentView(view);
        }

        /**
         * The window's width and height, in px or as layout constants.
         */
        public Builder setSize(Pair<Integer, Integer> size) {
            this.size = size;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public BaseDialog create() {
            final BaseDialog dialog = new BaseDialog(context, theme);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            // With a null title there is no title row at all, and showClose is ignored.
            if (title != null) {
                LinearLayout titleRow = new LinearLayout(context);
                TextView titleView = new TextView(context);
                titleView.setText(title);
                // Width 0 with weight 1 lets the title take all the room the close mark leaves.
                titleRow.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                if (showClose) {
                    TextView close = new TextView(context);
                    close.setText("\u00d7");
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only dismisses: no button listener runs, but a dismiss listener set
                            // in create() still fires.
                            dialog.dismiss();
                        }
                    });
                    titleRow.addView(close);
                }
                root.addView(titleRow);
            }
            if (contentView != null) {
                root.addView(contentView);
            }
            // The row is made when at least one button has text; addButton skips the one whose
            // text is null, so a lone button fills the whole row.
            if (negativeText != null || positiveText != null) {
                LinearLayout buttons = new LinearLayout(context);
                // Negative is added first, so it sits to the left of positive.
                addButton(buttons, dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
                addButton(buttons, dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
                root.addView(buttons);
            }
            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            // With no listener set this passes null, which leaves the dialog without one.
            dialog.setOnDismissListener(dismissListener);
            if (size != null) {
                // The values go to Window.setLayout unchanged, so layout constants such as
                // MATCH_PARENT work as well as pixel sizes.
                dialog.getWindow().setLayout(size.first, size.second);
            }
            return dialog;
        }

        /**
         * Adds one equally weighted button for the given text, or nothing when the text is null.
         */
        private void addButton(LinearLayout row, final BaseDialog dialog, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                return;
            }
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button never dismisses the dialog by itself; the listener has to, as the
                    // callers in AccountCenter do. With a null listener the button does nothing.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
            // Zero width and weight 1 give two buttons equal halves of the row.
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
