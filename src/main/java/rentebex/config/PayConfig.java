package rentebex.config;

import java.util.Iterator;

import org.json.JSONObject;

import rentebex.utils.Assets;
import rentebex.utils.ZLog;

/**
 * The pay mapping table (an asset): platform name to the class of its init step ("init") and of
 * its pay channel ("sdk").
 */
public class PayConfig {
    private JSONObject table;

    public PayConfig(String fileName) {
        try {
            // A read or parse failure is only logged and leaves the table null. The name lists
            // then come back null for init and empty for sdk.
            table = new JSONObject(Assets.read(fileName));
        } catch (Exception e) {
            ZLog.error("支付映射配置表读取失败：" + e);
        }
    }

    /**
     * Null when the table could not be read.
     */
    public String[] getInitPayformName() {
        return table == null ? null : names("init");
    }

    public String getInitClassName(String platformName) {
        return table.optJSONObject("init").optString(platformName, null);
    }

    public String[] getSDKPlatformNames() {
        return table == null ? new String[0] : names("sdk");
    }

    public String getSDKClassName(String platformName) {
        return table.optJSONObject("sdk").optString(platformName, null);
    }

    private String[] names(String section) {
        JSONObject platforms = table.optJSONObject(section);
        // A missing section gives an empty array, so callers can loop without a null check.
        String[] names = new String[platforms == null ? 0 : platforms.length()];
        Iterator<String> keys = platforms == null ? null : platforms.keys();
        // keys is null only when the length is 0, so the loop never reads it then.
        for (int i = 0; i < names.length; i++) {
            names[i] = keys.next();
        }
        return names;
    }
}
