/*
 * Base for presenters that show one ad material and forward its lifecycle to an AdListener.
 * Subclasses supply a renderer and sizer; show records the impression and stores the listener, and
 * clicks on the close and content views come back through onClick. destroy reports the dismissal
 * and drops the activity and material, so show is not meant to run again afterwards.
 */
package cn.m4399.ad.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.support.Logger;
import cn.m4399.support.SdkContext;

import java.lang.ref.WeakReference;

/**
 * Base presenter that shows an ad and reports its lifecycle to the external listener.
 */
public abstract class AdPresenter implements View.OnClickListener {

    protected AdMaterial material;
    protected final AdArchetype archetype;

    private AdListener listener;
    /**
     * Held weakly so the presenter does not keep a finished activity alive; get() may return null
     * when a click makes the material act.
     */
    private WeakReference<Activity> activityRef;
    private boolean shown;

    protected AdPresenter(AdArchetype archetype, AdMaterial material) {
        this.material = material;
        this.archetype = archetype;
    }

    public void show(Activity activity, AdListener listener) {
        activityRef = new WeakReference<>(activity);

        this.listener = listener;
        // Event 1 reaches the material only on the first show, while onAdImpressed fires on every
        // show call.
        if (!shown) {
            material.onAdEvent(1);
            shown = true;
        }
        notifyImpressed();
    }

    protected final Context getContext() {
        return SdkContext.getContext();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.m4399ad_id_view_close_ad) {
            destroy();
        } else if (view.getId() == R.id.m4399ad_id_view_ad_content) {
            // Notify the external listener.
            notifyClicked();

            // Act according to the material.
            if (material != null) {
                // Event 2 is sent on every click, before the material performs its action with the
                // stored activity.
                material.onAdEvent(2);
                material.onAdAction(activityRef.get());
            }
        }
    }

    public void destroy() {
        notifyDismissed();

        // Release system related resources.
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }

        // Afterwards content clicks skip the material branch, and show must not be called since it
        // dereferences material.
        material = null;
    }

    /**
     * Notify the external listener that the ad is hidden.
     *
     * @param hided true when hidden by the close button of roll ad.
     */
    protected final void notifyHided(boolean hided) {
        Logger.debug("***** External Ad Lifecycle callback: onAdHided ******");
        if (listener != null) {
            listener.onAdHided(hided);
        }
    }

    public abstract AdSizer createSizer();

    protected final void notifyError(String reason) {
        Logger.debug("***** External Ad Lifecycle callback: onAdError ******");
        if (listener != null) {
            listener.onAdError(reason);
            // Clearing the listener makes an error the last callback it receives; later
            // notifications are dropped.
            listener = null;
        }
    }

    private void notifyClicked() {
        Logger.debug("***** External Ad Lifecycle callback: onAdClicked ******");
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    protected abstract AdViewCreator createRenderer();

    private void notifyDismissed() {
        Logger.debug("***** External Ad Lifecycle callback: onAdDismiss ******");
        if (listener != null) {
            listener.onAdDismissed();
            // As with notifyError, no further callbacks reach this listener after onAdDismissed.
            listener = null;
        }
    }

    private void notifyImpressed() {
        Logger.debug("***** External Ad Lifecycle callback: onAdImpressed ******");
        if (listener != null) {
            listener.onAdImpressed();
        }
    }

    public void loadMaterial(AdMaterial material) {
        Logger.debug("load ad data success: %s", material);

        // Only stores the material; subclasses override this to inflate views from it.
        this.material = material;
    }
}
