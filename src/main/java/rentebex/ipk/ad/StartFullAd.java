package rentebex.ipk.ad;

import android.view.ViewGroup;

import rentebex.ipk.general.RUtils;

/**
 * An ipk splash plug-in, shown in a full-screen layer over the host's Activity.
 */
public abstract class StartFullAd {
    protected AdListener mAdListener;
    protected ViewGroup mContainer;

    /**
     * Keeps the listener and prepares the layer; true when the splash was requested.
     */
    public Boolean start(AdListener listener) {
        mAdListener = listener;
        // Every splash shares the layer kept under key "splash". A new layer is made only when the
        // context changes.
        mContainer = rentebex.utils.ViewGroup.getContainer(RUtils.getContext(), "splash");
        return true;
    }
}
