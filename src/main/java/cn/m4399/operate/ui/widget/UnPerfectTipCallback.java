/*
 * Receives the tips loaded after the real-name form is cancelled and shows them in an
 * UnPerfectTipDialog. It keeps the form and its typed name and ID, so ReopenOnCancelListener can
 * rebuild the form when that tip dialog is cancelled.
 */
package cn.m4399.operate.ui.widget;

import android.app.Dialog;

import cn.m4399.operate.data.auth.AuthTips;
import cn.m4399.operate.data.auth.TipsLoader;

class UnPerfectTipCallback implements TipsLoader.ActionCallback {
    final NameAuthenticationDialog dialog;
    final String name, id;

    UnPerfectTipCallback(NameAuthenticationDialog dialog, String name, String id) {
        this.dialog = dialog;
        this.name = name;
        this.id = id;
    }

    @Override
    public void onLoaded(AuthTips tips) {
        Dialog dialog = new UnPerfectTipDialog(this.dialog.context, tips, this.dialog.successListener);
        dialog.setOnCancelListener(new ReopenOnCancelListener(this));
        dialog.show();
    }
}
