package rentebex.listeners;

/**
 * The result of a payment, by pay index.
 */
public interface PayListener {
    /**
     * success tells whether the payment for this pay index went through.
     */
    void onPostPay(boolean success, int payId);
}
