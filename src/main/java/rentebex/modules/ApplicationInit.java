package rentebex.modules;

import rentebex.listeners.CommonCallListener;

/**
 * The init step of a platform, run once the game Activity is there.
 */
public abstract class ApplicationInit implements ZAd {

    /**
     * PublicizesHandler only logs the listener's result; the ads start regardless of it.
     */
    public abstract void onInit(CommonCallListener listener);
}
