package rentebex.modules;

/**
 * An ad plug-in that loads its ad before showing it.
 */
public abstract class BaseAd implements ZAd {

    public abstract Boolean isLoaded();

    public abstract void onLoad();

    /**
     * Called by showAd(); isLoaded tells whether an ad is ready to show.
     */
    public abstract void onShow();
}
