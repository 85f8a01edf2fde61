package rentebex.listeners;

/**
 * What a rewarded-video plug-in reports.
 */
public interface VideoAdListener {
    void onDataResuest();

    void onShow();

    /**
     * Unlike AdListener, there is no click or close event.
     */
    void onReward();

    void onError(int code, String msg);
}
