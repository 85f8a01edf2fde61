package rentebex.nativesdk;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rentebex.utils.Utils;
import rentebex.utils.ViewGroup;
import rentebex.utils.ZLog;

/**
 * STAND-IN for the SDK's native-ad network, which this project does not name or have: its big
 * banner is a plain placeholder shown at the bottom of the game and removed on close.
 */
public class NativeADSDK {
    private static TextView bigBanner;

    public static void init() {
        ZLog.log("原生广告初始化（替身）");
    }

    public static void showBigBannerAd() {
        closeBigBannerAd();
        RelativeLayout layer = ViewGroup.getContainer(Utils.getContext(), "native");
        bigBanner = new TextView(Utils.getContext());
        bigBanner.setText("原生大图广告");
        bigBanner.setGravity(Gravity.CENTER);
        bigBanner.setTextColor(Color.WHITE);
        bigBanner.setBackgroundColor(0xFF00897B);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) (120 * Utils.getContext().getResources().getDisplayMetrics().density));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layer.addView(bigBanner, params);
    }

    public static void closeBigBannerAd() {
        if (bigBanner != null && bigBanner.getParent() != null) {
            ((android.view.ViewGroup) bigBanner.getParent()).removeView(bigBanner);
        }
        bigBanner = null;
    }
}
