package rentebex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's persistent key-value store.
 */
public class SharedObject {

    private static SharedPreferences store() {
        return Utils.getContext().getSharedPreferences("kengsdk", Context.MODE_PRIVATE);
    }

    /**
     * The stored value, or null when the key was never written.
     */
    public static String getString(String key) {
        return store().getString(key, null);
    }

    public static void updateKey(String key, String value) {
        // apply() writes to disk in the background, and a getString right after still returns the
        // new value.
        store().edit().putString(key, value).apply();
    }
}
