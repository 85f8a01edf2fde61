package cn.m4399.ad.api;

/**
 * The host's callbacks for an ad on screen.
 */
public interface AdListener {

    /**
     * @param hided true when the roll ad's own close button hid it.
     */
    void onAdHided(boolean hided);

    /**
     * Reports failure with a human-readable reason only; no error code is passed.
     */
    void onAdError(String reason);

    void onAdClicked();

    void onAdDismissed();

    void onAdImpressed();
}
