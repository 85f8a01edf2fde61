package rentebex.config;

import org.json.JSONObject;

import rentebex.data.ProductData;
import rentebex.utils.Assets;
import rentebex.utils.ZLog;

/**
 * The game's pay points (asset kengpaycode.json): pay index to name and price.
 */
public class PayCodeConfig {
    private JSONObject codes = new JSONObject();

    public PayCodeConfig() {
        try {
            codes = new JSONObject(Assets.read("kengpaycode.json"));
        } catch (Exception e) {
            ZLog.error("计费点配置读取失败：" + e);
        }
    }

    /**
     * Null for an unknown pay index.
     */
    public ProductData getProductData(int payCode) {
        // Keys are the pay index in decimal, for example "3". A code without a price gives NaN as
        // its price.
        JSONObject code = codes.optJSONObject(String.valueOf(payCode));
        return code == null ? null : new ProductData(code.optDouble("price"));
    }

    @Override
    public String toString() {
        return codes.toString();
    }
}
