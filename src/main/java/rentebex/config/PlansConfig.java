/*
 * Holds one ad plan as a map from platform key to integer weight, and picks a platform by weighted
 * random choice. Both pickers sum the weights of the candidate keys, draw p uniformly in [0,
 * total), then walk the candidates adding weights until p falls below the running sum, so each key
 * wins with probability weight/total. Candidates are filtered through the shared PublicizesHandler
 * config, the ad instance from PublicizesFactory and the SDK's review flag. put builds the map,
 * and clone derives a copy limited to one ad type.
 */
package rentebex.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import rentebex.core.KengSDK;
import rentebex.factorys.PublicizesFactory;
import rentebex.handler.PublicizesHandler;
import rentebex.modules.BaseAd;
import rentebex.modules.ZAd;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

/**
 * 方案配置
 *
 */
public class PlansConfig {

    /**
     * 方案名称
     */
    public String name;
    /**
     * 总权重
     */
    public int maxWeight = 0;
    /**
     * Platform key to weight; maxWeight holds the sum of every weight passed to put.
     */
    private Map<String, Integer> weight = new HashMap<String, Integer>();

    /**
     * 当前是否可用
     */
    public Boolean isAvailable(String pType) {

        // Returns true as soon as one key maps to a loaded BaseAd for this type, and while in
        // review only if that platform is exempt from review. Keys with no class name, ads that
        // are not BaseAd and unloaded ads are skipped, so an empty map gives false.
        Iterator<String> keys = weight.keySet().iterator();

        while (keys.hasNext()) {
            String key = keys.next();
            String pClass = PublicizesHandler.getInstance().config.getZAdClassName(key, pType);
            if (pClass == null) {
                continue;
            }
            ZAd ad = PublicizesFactory.getZAdFormClass(pClass);

            if (ad instanceof BaseAd) {
                if (((BaseAd) ad).isLoaded()) {
                    if (KengSDK.getInstance().isInReview()) {
                        if (PublicizesHandler.getInstance().config.isIgnoreAdReviewPlatfrom(key)) {
                            return true;
                        } else {
                            continue;
                        }
                    } else {
                        return true;
                    }

                }
            }
        }

        return false;
    }

    /**
     * 获得不使用广告TAG的权重广告标识
     */
    public String getWeightAdPlatformKey() {

        // In review this tag-only picker never chooses a platform, while the typed picker below
        // still lets review-exempt platforms through.
        if (KengSDK.getInstance().isInReview()) {
            return null;
        }

        if (this.weight.size() == 0) {
            ZLog.log("广告方案[" + this.name + "]权重为0！");
            return null;
        }

        int maxWeigth2 = 0;
        Map<String, Integer> _mathMap = new HashMap<String, Integer>();
        Iterator<String> keys = this.weight.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();

            maxWeigth2 += this.weight.get(key);
            _mathMap.put(key, this.weight.get(key));
        }

        if (maxWeigth2 == 0) {
            ZLog.log("广告方案[" + this.name + "]可用广告权重为0！");
            return null;
        }

        // Example: weights A=2 and B=3 give a total of 5, so p is 0..4. If the map yields A then
        // B, p of 0-1 picks A and p of 2-4 picks B. HashMap order decides which key gets which
        // range, but not the odds.
        int p = (int) (Math.random() * maxWeigth2);

        int current = 0;

        keys = _mathMap.keySet().iterator();

        while (keys.hasNext()) {
            String key = keys.next();
            current += this.weight.get(key);

            // Once p < current, every later key also passes. A winner without the ad tag therefore
            // hands the pick to the next tagged key in iteration order, and the method returns
            // null if none follows.
            if (p < current) {

                if (PublicizesHandler.getInstance().config.isIncludeADTag(key)) {
                    return key;
                }
                continue;
            }
        }

        return null;
    }

    /**
     * 获得权重广告标识
     */
    public String getWeightAdPlatformKey(String pType) {

        if (this.weight.size() == 0) {
            ZLog.log("广告方案[" + this.name + "]权重为0！");
            return null;
        }

        int maxWeigth2 = 0;
        Map<String, Integer> _mathMap = new HashMap<String, Integer>();
        Iterator<String> keys = this.weight.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            // A key counts only if the ad config has a class name for it under this type.
            String pClass = PublicizesHandler.getInstance().config.getZAdClassName(key, pType);
            if (pClass == null) {
                continue;
            }
            ZAd ad = PublicizesFactory.getZAdFormClass(pClass);

            // A loaded BaseAd joins the draw, while an unloaded one is asked to load through
            // onLoad and sits out this draw. Any other non-null ad joins without a loaded check.
            if (ad instanceof BaseAd) {
                if (((BaseAd) ad).isLoaded()) {
                    if (KengSDK.getInstance().isInReview()) {
                        if (!PublicizesHandler.getInstance().config.isIgnoreAdReviewPlatfrom(key)) {
                            continue;
                        }
                    }
                    maxWeigth2 += this.weight.get(key);
                    _mathMap.put(key, this.weight.get(key));
                } else {
                    ((BaseAd) ad).onLoad();
                }
            } else if (ad != null) {
                if (KengSDK.getInstance().isInReview()) {
                    if (!PublicizesHandler.getInstance().config.isIgnoreAdReviewPlatfrom(key)) {
                        continue;
                    }
                }
                maxWeigth2 += this.weight.get(key);
                _mathMap.put(key, this.weight.get(key));
            } else if ("start".equals(pType) && Utils.foundClass(pClass)) {
                if (KengSDK.getInstance().isInReview()) {
                    if (!PublicizesHandler.getInstance().config.isIgnoreAdReviewPlatfrom(key)) {
                        continue;
                    }
                }
                ZLog.warring("进入展示开屏广告类方法");
                maxWeigth2 += this.weight.get(key);
                _mathMap.put(key, this.weight.get(key));
            }
        }

        // With no candidates the total is 0 and p is 0, so the loop finds nothing and the method
        // returns null.
        int p = (int) (Math.random() * maxWeigth2);

        int current = 0;

        keys = _mathMap.keySet().iterator();

        while (keys.hasNext()) {
            String key = keys.next();
            current += this.weight.get(key);

            if (p < current) {

                return key;
            }
        }

        return null;
    }

    public void put(String pPlatformName, int pWeight) {

        // Putting the same key twice adds both weights to maxWeight, while the map keeps only the
        // second.
        this.maxWeight += pWeight;

        this.weight.put(pPlatformName, pWeight);
    }

    public String[] getAdPlatfromNameList() {

        // Joins the keys with commas and drops the trailing one. An empty map yields an array
        // holding one empty string, because splitting "" gives [""].
        String list = "";

        Iterator<String> keys = this.weight.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            list += key + ",";
        }

        if (list.length() > 0) {
            if (list.lastIndexOf(",") == list.length() - 1) {
                list = list.substring(0, list.length() - 1);
            }
        }

        return list.split(",");
    }

    public PlansConfig clone(String pType) {
        // Keeps only keys that have a class name for pType, copying their weights through put so
        // the copy's maxWeight is their sum. An unmatched type gives an empty plan with the same
        // name.
        PlansConfig config = new PlansConfig();

        Iterator<String> keys = this.weight.keySet().iterator();

        while (keys.hasNext()) {
            String key = keys.next();
            if (this.existClassNameAt(key, pType)) {
                config.put(key, this.weight.get(key));
            }
        }

        config.name = this.name;

        return config;
    }

    private boolean existClassNameAt(String adPlatfromName, String pType) {

        // pType must not be null, because a switch on a null String throws NullPointerException.
        // An unlisted type returns false.
        switch (pType) {
            case "banner":
                return PublicizesHandler.getInstance().config.getBannerClassName(adPlatfromName) != null;
            case "ad":
                return PublicizesHandler.getInstance().config.getAdClassName(adPlatfromName) != null;
            case "video":
                return PublicizesHandler.getInstance().config.getVideoClassName(adPlatfromName) != null;
            case "start":
                return PublicizesHandler.getInstance().config.getStartClassName(adPlatfromName) != null;
            case "init":
                return PublicizesHandler.getInstance().config.getInitClassName(adPlatfromName) != null;
        }

        return false;
    }

    @Override
    public String toString() {

        String msg = "";

        Iterator<String> iterator = weight.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Integer percentage: weight 3 of maxWeight 8 shows 37%; with maxWeight 0 each shows 0%.
            msg += key + "(" + (maxWeight == 0 ? 0 : weight.get(key) * 100 / maxWeight) + "%)";
        }

        return "最大权重:" + maxWeight + " " + msg;
    }

}
