package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An input limited to a name (type 1) or an identity number (type 2: digits and X).
 */
public class LimitEditText extends EditText {

    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLimitType(int type) {
        if (type == 2) {
            // Accepts digits and X in either case. Setting the key listener also sets the matching
            // input type.
            setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
        } else {
            // Any type other than 2 gives the name input, not only type 1.
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        }
    }
}
