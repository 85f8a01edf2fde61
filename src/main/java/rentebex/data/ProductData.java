package rentebex.data;

import rentebex.core.KengSDK;

/**
 * A pay point: what is bought and its price in yuan.
 */
public class ProductData {
    private final String name;
    private final double price;

    public ProductData(String name, double price) {
        this.name = name;
        this.price = price;
    }

    public String getName() {
        return name;
    }

    /**
     * 0.01 while the debug panel's test pay is on.
     */
    public double getPrice() {
        return KengSDK.getInstance().isTestPay() ? 0.01 : price;
    }
}
