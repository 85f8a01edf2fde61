/*
 * A TextView that justifies its text on API 26 and later, with setters that take pixels, sp and
 * dp.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Multi-line text justified to both edges.
 */
public class AlignTextView extends TextView {

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Older releases have no justification mode, so there the text keeps ordinary left
        // alignment.
        if (Build.VERSION.SDK_INT >= 26) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }

    public void setPaddingLeftPx(float px) {
        // Fractional pixels are truncated, so 12.9 becomes 12; the other three paddings are kept.
        setPadding((int) px, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    public void setPaddingRightPx(float px) {
        setPadding(getPaddingLeft(), getPaddingTop(), (int) px, getPaddingBottom());
    }

    public void setAlignTextColor(int color) {
        setTextColor(color);
    }

    /**
     * @param size in sp
     */
    public void setAlignTextSize(float size) {
        // The platform converts sp with the user's font scale.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * @param offset the extra space between lines, in dp
     */
    public void setLineOffset(int offset) {
        // The dp offset is turned into pixels for this display and added to each line with a
        // multiplier of 1; at density 2.0 an offset of 4 adds 8 px.
        setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offset,
                getResources().getDisplayMetrics()), 1);
    }

    public void setAlignText(String text) {
        setText(text);
    }
}
