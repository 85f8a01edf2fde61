/*
 * Reads a JSON array asset of app store package names into a list.
 */
package rentebex.handler;

import java.util.ArrayList;

import org.json.JSONArray;

import rentebex.utils.Assets;
import rentebex.utils.ZLog;

/**
 * The app stores the game knows (an asset listing their package names).
 */
public class AppStoreHandler {
    private final ArrayList<String> packageNames = new ArrayList<String>();

    public AppStoreHandler(String assetJsonName) {
        try {
            // A missing or malformed asset is only logged. Entries read before a bad element stay
            // in the list.
            JSONArray names = new JSONArray(Assets.read(assetJsonName));
            for (int i = 0; i < names.length(); i++) {
                packageNames.add(names.getString(i));
            }
        } catch (Exception e) {
            ZLog.error("应用商店列表读取失败：" + e);
        }
    }
}
