package rentebex.data;

import rentebex.core.KengSDK;

/**
 * A pay point's price, in yuan.
 */
public class ProductData {
    private final double price;

    public ProductData(double price) {
        this.price = price;
    }

    /**
     * 0.01 while the debug panel's test pay is on.
     */
    public double getPrice() {
        // The test switch is read on every call, so turning it on or off takes effect at once.
        return KengSDK.getInstance().isTestPay() ? 0.01 : price;
    }
}
