package rentebex.ipk.ad;

import android.content.Context;

/**
 * An ipk rewarded-video plug-in; its reward goes to VideoAdService.
 */
public abstract class VideoAd extends Ad {

    public VideoAd(Context context, AdListener adListener) {
        super(context, adListener);
    }

    public VideoAd(Context context) {
        super(context);
    }

    /**
     * True when a video can be shown now.
     */
    public abstract boolean isCanPlay();
}
