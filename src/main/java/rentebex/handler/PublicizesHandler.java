/*
 * Holds one shared instance that reads the plug-in mapping from an asset when it is built. On
 * init() it fetches ad plans from the backend and, only when that answer has code 0, replaces the
 * empty plans and creates each mapped platform's init, banner, interstitial and video plug-ins.
 * showAd then looks up an ad point, lets the point decide whether this call shows, asks the
 * point's plan to pick a platform by weight, and shows that platform's plug-in for the point's
 * type. initAppliction must run before getInstance returns anything but null.
 */
package rentebex.handler;

import java.util.HashMap;

import org.json.JSONObject;

import rentebex.config.PlansConfig;
import rentebex.config.PointConfig;
import rentebex.config.PublicizesConfig;
import rentebex.config.PublicizesPlansConfig;
import rentebex.core.KengSDKEvents;
import rentebex.factorys.PublicizesFactory;
import rentebex.listeners.AdListener;
import rentebex.listeners.CommonCallListener;
import rentebex.listeners.PostListener;
import rentebex.listeners.VideoAdListener;
import rentebex.modules.ApplicationInit;
import rentebex.modules.BannerAd;
import rentebex.modules.BaseAd;
import rentebex.modules.InterstitialAd;
import rentebex.modules.StartAd;
import rentebex.modules.VideoAd;
import rentebex.modules.ZAd;
import rentebex.utils.ZLog;

/**
 * The game's ads: the mapping table of plug-ins (asset kengadsdk.config), the backend's plans and
 * ad points, and the showing of an ad point by its plan's weights.
 */
public class PublicizesHandler {
    /**
     * Set only by initAppliction; null until then.
     */
    private static PublicizesHandler instance;

    /**
     * Built from the asset in the constructor; it gives the plug-in class names per platform and
     * ad type.
     */
    public PublicizesConfig config;
    /**
     * Empty until the backend's settings arrive.
     */
    public PublicizesPlansConfig plans = new PublicizesPlansConfig(new JSONObject());
    /**
     * The last banner that showAd showed, kept so closeBannerAd can close it.
     */
    public BannerAd currentBannerAd;

    public static PublicizesHandler getInstance() {
        return instance;
    }

    /**
     * Creates the instance once; later calls keep the first one and do not read the asset again.
     */
    public static void initAppliction() {
        if (instance == null) {
            instance = new PublicizesHandler();
        }
    }

    private PublicizesHandler() {
        config = new PublicizesConfig("kengadsdk.config");
    }

    /**
     * Fetches the backend's ad settings, then creates and starts every mapped platform's plug-ins:
     * the init step first, then banner, interstitial and video, which begin loading.
     */
    public void init() {
        // The request is asynchronous, so plug-ins start only once the answer arrives; until then
        // plans stays the empty config set at the field.
        ApiHandler.post("kengsdk/api/getAdPlans", new HashMap<String, String>(), new PostListener() {
            @Override
            public void onSuccess(JSONObject data) {
                // A missing code counts as -1, so any answer without code 0 keeps the old plans
                // and starts no plug-ins.
                if (data.optInt("code", -1) != 0) {
                    ZLog.error("无法读取后台广告位参数配置：" + data.optString("message"));
                    return;
                }
                // Plans are replaced before startPlugins, so ad points can be looked up as soon as
                // plug-ins begin loading.
                plans = new PublicizesPlansConfig(data.optJSONObject("result"));
                startPlugins();
            }

            @Override
            public void onError(String err) {
                // On a request failure no plug-ins are started at all.
                ZLog.error("无法读取后台广告位参数配置：" + err);
            }
        });
    }

    private void startPlugins() {
        // For each platform the four slots are tried independently; a null class name or a plug-in
        // of another type just skips that slot.
        for (final String platform : config.getPlatformNames()) {
            // create returns null for a null class name, and instanceof is false on null, so an
            // unmapped slot is skipped without a check of its own.
            ZAd init = create(config.getInitClassName(platform));
            if (init instanceof ApplicationInit) {
                ((ApplicationInit) init).onInit(new CommonCallListener() {
                    @Override
                    public void onSuccess() {
                        ZLog.log(platform + "广告初始化成功");
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ZLog.error(platform + "广告初始化失败：" + msg);
                    }
                });
            }
            // Banner and interstitial each get a logging listener named after the platform and
            // slot, such as "<platform> banner".
            ZAd banner = create(config.getBannerClassName(platform));
            if (banner instanceof BannerAd) {
                ((BannerAd) banner).onInit(adListener(platform + " banner"));
            }
            ZAd interstitial = create(config.getAdClassName(platform));
            if (interstitial instanceof InterstitialAd) {
                ((InterstitialAd) interstitial).onInit(adListener(platform + " ad"));
            }
            // Every video plug-in shares the one listener that forwards to the game.
            ZAd video = create(config.getVideoClassName(platform));
            if (video instanceof VideoAd) {
                ((VideoAd) video).onInit(videoListener);
            }
        }
    }

    /**
     * Null in, null out, so startPlugins can pass a missing class name straight through.
     */
    private static ZAd create(String className) {
        return className == null ? null : PublicizesFactory.create(className);
    }

    /**
     * Shows the ad point's ad, from the platform its plan picks, on every interval-th call.
     */
    public void showAd(String key) {
        // An unknown key returns before the point's counter is touched.
        PointConfig point = plans.getPointConfig(key);
        if (point == null) {
            ZLog.warring("广告位" + key + "不存在");
            return;
        }
        // Per the method's doc, only every interval-th call passes; the others stop here before a
        // platform is picked.
        if (!point.countAndCheck()) {
            ZLog.log("广告位" + key + "未到展示间隔");
            return;
        }
        // The plan picks a platform by weight for the point's type; null means no platform can
        // serve it.
        String platform = point.plan.getWeightAdPlatformKey(point.getType());
        if (platform == null) {
            ZLog.warring("广告位" + key + "没有可展示的广告");
            return;
        }
        String className = config.getZAdClassName(platform, point.getType());
        // A splash gets a new plug-in from create on each call and loads and shows inside onInit,
        // so it is neither stored nor shown through BaseAd.
        if ("start".equals(point.getType())) {
            ZAd splash = PublicizesFactory.create(className);
            if (splash instanceof StartAd) {
                ((StartAd) splash).onInit(adListener(platform + " start"));
            }
            return;
        }
        // Other types are fetched with getZAdFormClass, not create; a banner is remembered before
        // it shows so closeBannerAd can reach it.
        ZAd ad = PublicizesFactory.getZAdFormClass(className);
        if (ad instanceof BannerAd) {
            currentBannerAd = (BannerAd) ad;
        }
        // Banner, interstitial and video plug-ins all extend BaseAd, so one onShow call serves all
        // three.
        if (ad instanceof BaseAd) {
            ((BaseAd) ad).onShow();
        }
    }

    /**
     * Same as showAd: the point's type, not this method, decides the kind of ad.
     */
    public void showVideoAd(String key) {
        showAd(key);
    }

    public void showBannerAd(String key) {
        showAd(key);
    }

    /**
     * False for an unknown key; otherwise the point's plan answers for the point's type. The boxed
     * result is never null.
     */
    public Boolean isAvailable(String key) {
        PointConfig point = plans.getPointConfig(key);
        return point != null && point.plan.isAvailable(point.getType());
    }

    /**
     * Does nothing when no banner was shown; clearing the field makes a second call a no-op.
     */
    public void closeBannerAd() {
        if (currentBannerAd != null) {
            currentBannerAd.onClose();
            currentBannerAd = null;
        }
    }

    /**
     * Each slot's listener only logs under the given name; none of these events reach the game.
     */
    private static AdListener adListener(final String name) {
        return new AdListener() {
            @Override
            public void onDataResuest() {
                ZLog.log(name + "请求广告");
            }

            @Override
            public void onShow() {
                ZLog.log(name + "展示");
            }

            @Override
            public void onClick() {
                ZLog.log(name + "点击");
            }

            @Override
            public void onClose() {
                ZLog.log(name + "关闭");
            }

            @Override
            public void onError(int code, String msg) {
                ZLog.error(name + "错误：" + code + "," + msg);
            }
        };
    }

    /**
     * Passes the video plug-ins' events on to the game's listener.
     */
    private final VideoAdListener videoListener = new VideoAdListener() {
        @Override
        public void onDataResuest() {
            // The game's listener may be unset, so each event checks it first and is dropped while
            // it is null.
            if (KengSDKEvents._videoListenerPost != null) {
                KengSDKEvents._videoListenerPost.onDataResuest();
            }
        }

        @Override
        public void onShow() {
            if (KengSDKEvents._videoListenerPost != null) {
                KengSDKEvents._videoListenerPost.onShow();
            }
        }

        @Override
        public void onReward() {
            // The reward is logged with KengSDK.VideoAdPos before the game hears of it.
            ZLog.log("视频广告奖励：" + rentebex.core.KengSDK.VideoAdPos);
            if (KengSDKEvents._videoListenerPost != null) {
                KengSDKEvents._videoListenerPost.onReward();
            }
        }

        @Override
        public void onError(int code, String msg) {
            if (KengSDKEvents._videoListenerPost != null) {
                KengSDKEvents._videoListenerPost.onError(code, msg);
            }
        }
    };
}
