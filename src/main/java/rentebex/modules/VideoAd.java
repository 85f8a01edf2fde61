/*
 * A rewarded-video plug-in, set up with the listener that receives its reward.
 */
package rentebex.modules;

import rentebex.listeners.VideoAdListener;

public abstract class VideoAd extends BaseAd {

    public abstract void onInit(VideoAdListener listener);
}
