package rentebex.ipk.service;

import rentebex.core.KengSDKEvents;
import rentebex.utils.ZLog;

/**
 * Hands the ipk video plug-ins' rewards to the game, through KengSDKEvents._videoListenerPost.
 */
public class VideoAdService {

    public static void start() {
        ZLog.log("视频广告服务已就绪");
    }

    public static void reward() {
        ZLog.log("视频广告发放奖励");
        // Without a game listener the reward is only logged and is lost.
        if (KengSDKEvents._videoListenerPost != null) {
            KengSDKEvents._videoListenerPost.onReward();
        }
    }
}
