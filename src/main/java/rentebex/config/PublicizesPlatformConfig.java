package rentebex.config;

import org.json.JSONObject;

/**
 * One ad platform's parameters from the backend, such as its app and slot ids.
 */
public class PublicizesPlatformConfig {
    private final JSONObject values;

    public PublicizesPlatformConfig(JSONObject values) {
        // A null object is replaced by an empty one, so getValue returns null instead of throwing.
        this.values = values == null ? new JSONObject() : values;
    }

    public String getValue(String key) {
        return values.optString(key, null);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
