package rentebex.config;

import org.json.JSONObject;

/**
 * The backend's parameters for one of the game's ad keys.
 */
public class AdParmasConfig {
    private final JSONObject values;

    public AdParmasConfig(JSONObject values) {
        this.values = values;
    }

    public String getValue(String key) {
        // Gives null, not "", for a missing key. values must not be null.
        return values.optString(key, null);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
