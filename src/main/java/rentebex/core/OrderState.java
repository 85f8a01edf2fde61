package rentebex.core;

/**
 * The backend's state of an order.
 */
public final class OrderState {
    /**
     * No order is kept on this device for the pay index.
     */
    public static final int NO_LOCALITY = 0;
    /**
     * Paid: the item is to be delivered.
     */
    public static final int DELIVER = 1;
    /**
     * The backend has no such order.
     */
    public static final int NOT_EXIST = 2;
    /**
     * Opened, not paid yet.
     */
    public static final int WAITING = 3;

    /**
     * Constants only, so there are no instances.
     */
    private OrderState() {
    }
}
