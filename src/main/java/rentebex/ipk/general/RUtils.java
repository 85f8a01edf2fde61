package rentebex.ipk.general;

import android.content.Context;

import rentebex.utils.Utils;

/**
 * The ipk plug-ins' view of the game SDK's Utils.
 */
public class RUtils {

    public static Context getContext() {
        return Utils.getContext();
    }

    /**
     * The context argument is ignored; the value is read through Utils' own context.
     */
    public static String getMetaDataKey(Context context, String key) {
        return Utils.getMetaDataKey(key);
    }

    public static boolean getIsLandScape() {
        return Utils.getIsLandScape();
    }
}
