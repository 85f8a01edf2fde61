/*
 * Shows an ad in a Dialog whose content view is inflated in loadMaterial and reused by every show.
 * show rebuilds the dialog, routes cancellation to destroy, either starts a close countdown or
 * shows a close icon, and reports the impression only when the dialog came up. destroy reports the
 * dismissal first, then dismisses the dialog, stops the countdown and drops the view, so
 * loadMaterial must run again before another show.
 */
package cn.m4399.ad.core.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.core.AdPresenter;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.support.Logger;
import cn.m4399.support.NetworkChecker;

/**
 * Shows the ad in a {@link Dialog}.
 */
public abstract class DialogPresenter extends AdPresenter {

    private CountdownTimer countdown;
    private Dialog dialog;
    private View dialogView;

    DialogPresenter(AdArchetype archetype, AdMaterial material) {
        super(archetype, material);
    }

    @Override
    public void loadMaterial(AdMaterial material) {
        super.loadMaterial(material);

        // show places this view in the dialog, so loadMaterial has to precede it.
        dialogView = material.inflate(this, createRenderer(), createSizer(), archetype);
    }

    protected boolean isVisible() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void destroy() {
        // Runs first so onAdDismissed arrives while the dialog is still up; the base clears the
        // listener, so the steps below send no callbacks.
        super.destroy();

        if (isVisible()) {
            // dismiss does not trigger the cancel listener, so destroy is not entered again here.
            dialog.dismiss();
        }

        if (countdown != null) {
            countdown.cancel();
            countdown = null;
        }

        dialogView = null;
        dialog = null;

        Logger.debug("%s: canvas or interstitial ad is destroyed", getClass().getSimpleName());
    }

    @Override
    public void show(Activity activity, AdListener listener) {
        if (isVisible()) {
            // Dismiss the old dialog first, stop its countdown and take the view back from it.
            dialog.dismiss();
            dialog = null;
            if (countdown != null) {
                countdown.cancel();
                countdown = null;
            }
            ((ViewGroup) dialogView.getParent()).removeView(dialogView);
        }

        if (!NetworkChecker.isValid(activity)) {
            // The listener passed to this call is not stored yet, so the error goes to it.
            if (listener != null) {
                listener.onAdError(getContext().getString(R.string.m4399ad_error_invalid_context));
            }
        } else {
            try {
                // The dialog belongs to the given activity and uses the style the subclass
                // returns.
                dialog = new Dialog(activity, getDialogStyle());
                dialog.setContentView(dialogView, dialogView.getLayoutParams());
                dialog.show();

                // Also listen on cancellation.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        destroy();
                    }
                });

                setupCloseButton();
            } catch (Exception e) {
                Logger.error("ERROR: show ad dialog failed: %s", e.getMessage());
                // Not stored yet either; no impression is reported for a dialog that failed.
                if (listener != null) {
                    listener.onAdError(getContext().getString(R.string.m4399ad_error_show_dialog_exception));
                }
                return;
            }
            // Stores the listener and reports the impression only after the dialog is showing.
            super.show(activity, listener);
        }
    }

    private void setupCloseButton() {
        AdCloseMode adCloseMode = archetype.getAdCloseMode();
        if (adCloseMode.isAutoClosable()) {
            // With auto-close the countdown is written into the close text view, and when it ends
            // the timer calls destroy.
            TextView tvCloseButton = dialogView.findViewById(R.id.m4399ad_id_tv_close_ad);
            countdown = new CountdownTimer(
                    this, tvCloseButton, adCloseMode.getDelaySeconds(),
                    getContext().getString(R.string.m4399ad_fmt_close_ad_delayed));
            // Start the countdown.
            countdown.tick();
        } else {
            ImageButton ibClose = dialogView.findViewById(R.id.m4399ad_id_view_close_ad);
            // Without auto-close the image button gets its icon and closing waits for a click,
            // which onClick routes to destroy.
            ibClose.setImageResource(R.drawable.m4399ad_ic_close_ad);
        }
    }

    protected abstract int getDialogStyle();

}
