package rentebex.factorys;

import java.util.HashMap;
import java.util.Map;

import rentebex.modules.ZAd;

/**
 * The ad plug-ins created so far, one per class.
 */
public class PublicizesFactory {
    private static final Map<String, ZAd> ads = new HashMap<String, ZAd>();

    /**
     * The plug-in of that class, made now if it was not made before; null when it cannot be made.
     */
    public static ZAd create(String className) {
        ZAd ad = ads.get(className);
        // A failed creation is not stored, so the next call tries again.
        if (ad == null && (ad = Instances.create(className, ZAd.class)) != null) {
            ads.put(className, ad);
        }
        return ad;
    }

    /**
     * The plug-in already made for that class, or null.
     */
    public static ZAd getZAdFormClass(String className) {
        // This never creates anything. It stays null until create has succeeded for the class.
        return ads.get(className);
    }
}
