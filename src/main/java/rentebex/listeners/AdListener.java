package rentebex.listeners;

/**
 * What an ad plug-in reports.
 */
public interface AdListener {
    void onDataResuest();

    void onShow();

    void onClick();

    /**
     * onError carries a numeric code as well as the message.
     */
    void onClose();

    void onError(int code, String msg);
}
