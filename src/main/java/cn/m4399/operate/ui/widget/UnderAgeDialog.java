/*
 * Shows the tips in the common dialog; confirming submits the typed name and ID through the
 * controller, and on success closes and reports the session user's real-name info, otherwise
 * toasts the returned message and stays open. Going back closes it and opens a new real-name
 * dialog seeded with the same values.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.control.accountcenter.NameAuthController;
import cn.m4399.operate.core.AppSession;
import cn.m4399.operate.data.auth.AuthResult;
import cn.m4399.operate.data.auth.AuthTips;
import cn.m4399.operate.diagnostics.Toaster;

/**
 * Warns that the identity number is a minor's: confirming submits it, going back reopens the
 * real-name dialog with what was typed.
 */
public class UnderAgeDialog extends DialogCommon {

    public UnderAgeDialog(final Context context, final boolean cancelEnabled, final NameAuthController controller,
                          final OperateCenter.NameAuthSuccessListener listener, final String name, final String id,
                          final AuthResult authResult, AuthTips tips) {
        super(context);
        // The back key cannot dismiss it, so the user must pick one of the two buttons.
        setCancelable(false);
        // Right confirms and left goes back, matching the order in which info() places the labels.
        displayInfoWithListeners(UnPerfectTipDialog.info(tips), new RightClickListener() {
            @Override
            public void onRightClick() {
                controller.submit(name, id, new NameAuthController.AuthCallback() {
                    @Override
                    public void onResult(boolean success, String msg) {
                        if (success) {
                            dismiss();
                            listener.onAuthSuccess(AppSession.getInstance().getUser().getNameAuthInfo());
                        } else {
                            // On failure the dialog stays open so the user can try again or go
                            // back.
                            Toaster.show(context, msg);
                        }
                    }
                });
            }
        }, new LeftClickListener() {
            @Override
            public void onLeftClick() {
                dismiss();
                // cancelEnabled and authResult are passed on unchanged so the reopened dialog
                // behaves as the first one did.
                new NameAuthenticationDialog(context, cancelEnabled, listener, name, id, authResult).show();
            }
        });
    }
}
