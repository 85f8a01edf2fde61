package rentebex.ipk.ad;

/**
 * What an ipk ad plug-in reports to its host.
 */
public interface AdListener {
    void onDataResuest();

    void onShow();

    void onClick();

    void onDismissed();

    /**
     * Gives only a message, while rentebex.listeners.AdListener also gives a code.
     */
    void onError(String msg);
}
