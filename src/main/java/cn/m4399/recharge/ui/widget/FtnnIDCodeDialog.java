/*
 * Shows a verification dialog with a code image, a text field for the typed code, a cancel button
 * and a confirm area. The layout is set in the constructor, so every setter can look up its views
 * right away, even before show(). Callers wire the image tap and the confirm area with listeners,
 * read the entry with getCode and can wipe it with clearCode. Cancel only dismisses the dialog.
 */
package cn.m4399.recharge.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.recharge.utils.ToolKit.ResUtils;

public class FtnnIDCodeDialog extends Dialog {

    private EditText codeInput;

    public FtnnIDCodeDialog(Context context) {
        super(context, ResUtils.getStyleId("m4399ConfirmTheme"));
        setContentView(ResUtils.getLayoutId("m4399_rec_dialog_request_verify"));
        setCanceledOnTouchOutside(false);
        initCancelButton();
        codeInput = ((EditText) findViewById(ResUtils.getId("id_edittext")));
        setCancelable(true);
        // This later call overrides the earlier false, so a touch outside the dialog does cancel
        // it.
        setCanceledOnTouchOutside(true);
    }

    private void initCancelButton() {
        TextView cancel = (TextView) findViewById(ResUtils.getId("alert_cancel"));
        cancel.setText(ResUtils.getString("m4399_rec_cancel"));
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }

            });
        }
    }

    /**
     * Callers can use this to fetch a new image on tap. If the layout has no image view, the
     * listener is ignored.
     */
    public void setCodeClickListener(View.OnClickListener listener) {
        ImageView codeView = (ImageView) findViewById(ResUtils.getId("id_code"));
        if (codeView != null) {
            codeView.setOnClickListener(listener);
        }
    }

    /**
     * The listener goes on the surrounding layout, so a tap anywhere in the confirm area fires it,
     * not just a tap on its label.
     */
    public void setSureListener(View.OnClickListener listener) {
        LinearLayout sureLayout = (LinearLayout) findViewById(ResUtils.getId("alert_sure"));
        TextView sure = (TextView)findViewById(ResUtils.getId("alert_sure_tv"));
        sure.setText(ResUtils.getString("m4399_rec_ok"));
        if (sureLayout != null) {
            sureLayout.setOnClickListener(listener);
        }
    }

    /**
     * A null bitmap is ignored, so the previous image stays in place.
     */
    public void setCodeImage(Bitmap bitmap) {
        ImageView codeView = (ImageView) findViewById(ResUtils.getId("id_code"));
        if (bitmap != null && codeView != null) {
            codeView.setImageBitmap(bitmap);
        }
    }

    /**
     * Returns the raw typed text, or an empty string when nothing was entered.
     */
    public String getCode() {
        return codeInput.getText().toString();
    }

    public void clearCode() {
        codeInput.setText("");
    }

    public void setMessageVisibility(int visibility) {
        TextView messageView = (TextView) findViewById(ResUtils.getId("id_message"));
        if (messageView != null) {
            messageView.setVisibility(visibility);
        }
    }

}
