package rentebex.listeners;

/**
 * The backend's check of an order: its OrderState, or the failure of the check.
 */
public interface PayApiListener {
    /**
     * The check itself failed.
     */
    void onError(int errorState, String msg);

    /**
     * The order's state as the backend reported it.
     */
    void onCallBack(int errorState, String msg);
}
