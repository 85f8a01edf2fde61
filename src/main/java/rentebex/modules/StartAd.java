package rentebex.modules;

import rentebex.listeners.AdListener;

/**
 * A splash ad plug-in: it loads and shows in one step.
 */
public abstract class StartAd implements ZAd {

    /**
     * Loads and shows in one step, and is created anew for each show.
     */
    public abstract void onInit(AdListener listener);
}
