package rentebex.ipk.ad;

import android.content.Context;

/**
 * An ipk ad plug-in on the host's Activity. The host runs init() as its own step before show().
 */
public abstract class Ad {
    protected Context mContext;
    protected AdListener mAdListener;

    /**
     * The listener may be null, as the one-argument constructor leaves it, so subclasses must
     * check it before reporting.
     */
    public Ad(Context context, AdListener adListener) {
        mContext = context;
        mAdListener = adListener;
    }

    public Ad(Context context) {
        this(context, null);
    }

    public void init() {
        onInit();
    }

    protected abstract void onInit();

    /**
     * False when nothing could be shown.
     */
    public abstract boolean show();

    public abstract void destroy();
}
