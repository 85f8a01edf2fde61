/*
 * Reopens the real-name form when the follow-up tip dialog is cancelled, using the original
 * dialog's settings and the name and ID typed earlier as presets. It does nothing if the original
 * has no context or if its previous reopened copy is still showing.
 */
package cn.m4399.operate.ui.widget;

import android.content.DialogInterface;

class ReopenOnCancelListener implements DialogInterface.OnCancelListener {

    final UnPerfectTipCallback callback;

    ReopenOnCancelListener(UnPerfectTipCallback imlCallback) {
        callback = imlCallback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback.dialog.context == null) return;
        if (callback.dialog.retryDialog != null && callback.dialog.retryDialog.isShowing()) {
            return;
        }
        callback.dialog.retryDialog = new NameAuthenticationDialog(
                callback.dialog.context, callback.dialog.cancelTipEnabled, callback.dialog.successListener, callback.name, callback.id, callback.dialog.textProvider);
        callback.dialog.retryDialog.show();
    }
}
