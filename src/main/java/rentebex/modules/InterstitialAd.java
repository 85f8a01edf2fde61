/*
 * An interstitial plug-in, set up with a listener before it loads and shows.
 */
package rentebex.modules;

import rentebex.listeners.AdListener;

public abstract class InterstitialAd extends BaseAd {

    public abstract void onInit(AdListener listener);
}
