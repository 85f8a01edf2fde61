/*
 * A banner plug-in: set up with a listener, then shown and later closed.
 */
package rentebex.modules;

import rentebex.listeners.AdListener;

public abstract class BannerAd extends BaseAd {

    public abstract void onInit(AdListener listener);

    public abstract void onClose();
}
