package rentebex.config;

import org.json.JSONObject;

import rentebex.utils.Assets;
import rentebex.utils.ZLog;

/**
 * The ad mapping table (asset kengadsdk.config): per platform, the plug-in class of each ad type
 * ("banner", "ad" for interstitial, "video", "start" for splash, "init"), whether it may show ads
 * in store review, and whether it carries the ad tag.
 */
public class PublicizesConfig {
    /**
     * Starts as an empty object, so after a failed read every lookup finds nothing instead of
     * throwing.
     */
    private JSONObject table = new JSONObject();

    public PublicizesConfig(String fileName) {
        try {
            table = new JSONObject(Assets.read(fileName));
        } catch (Exception e) {
            ZLog.error("广告映射配置表读取失败：" + e);
        }
    }

    public String[] getPlatformNames() {
        // One name per top-level key of the table. The array is empty when the asset could not be
        // read.
        String[] names = new String[table.length()];
        java.util.Iterator<String> keys = table.keys();
        for (int i = 0; i < names.length; i++) {
            names[i] = keys.next();
        }
        return names;
    }

    /**
     * Null when the platform has no class for the type.
     */
    public String getZAdClassName(String platform, String type) {
        JSONObject classes = table.optJSONObject(platform);
        // A platform that lacks the type key gives null, not an empty string.
        return classes == null ? null : classes.optString(type, null);
    }

    public boolean isIgnoreAdReviewPlatfrom(String platform) {
        JSONObject classes = table.optJSONObject(platform);
        // A missing platform or a missing flag counts as false.
        return classes != null && classes.optBoolean("ignore_review");
    }

    public boolean isIncludeADTag(String platform) {
        JSONObject classes = table.optJSONObject(platform);
        return classes != null && classes.optBoolean("ad_tag");
    }

    /**
     * These wrappers fix the type key, and each returns null in the same cases as getZAdClassName.
     */
    public String getBannerClassName(String platform) {
        return getZAdClassName(platform, "banner");
    }

    public String getAdClassName(String platform) {
        return getZAdClassName(platform, "ad");
    }

    public String getVideoClassName(String platform) {
        return getZAdClassName(platform, "video");
    }

    public String getStartClassName(String platform) {
        return getZAdClassName(platform, "start");
    }

    public String getInitClassName(String platform) {
        return getZAdClassName(platform, "init");
    }
}
