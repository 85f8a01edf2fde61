package cn.m4399.operate.ui.widget;

import android.content.Context;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.data.auth.AuthTips;

/**
 * Tells a user who left the real-name dialog that the information is incomplete: going on cancels
 * this tip (its owner then reopens the real-name dialog), leaving ends the authentication.
 */
public class UnPerfectTipDialog extends DialogCommon {

    public UnPerfectTipDialog(Context context, AuthTips tips, final OperateCenter.NameAuthSuccessListener listener) {
        super(context);
        setCanceledOnTouchOutside(false);
        displayInfoWithListeners(info(tips), new RightClickListener() {
            @Override
            public void onRightClick() {
                // Uses cancel rather than dismiss, so the owner's cancel listener runs and reopens
                // the real-name dialog.
                cancel();
            }
        }, new LeftClickListener() {
            @Override
            public void onLeftClick() {
                // Dismisses first, then reports that the authentication ended without success.
                dismiss();
                listener.onCancel();
            }
        });
    }

    /**
     * A tip as the common dialog shows it: its cancel choice left, its confirm choice right.
     */
    static DialogInfo info(AuthTips tips) {
        DialogInfo info = new DialogInfo();
        info.title = tips.getTitle();
        info.message = tips.getContent();
        // Order matters: the common dialog shows the first button on the left and the second on
        // the right.
        info.buttons = new String[]{tips.getCancel(), tips.getConfirm()};
        return info;
    }
}
