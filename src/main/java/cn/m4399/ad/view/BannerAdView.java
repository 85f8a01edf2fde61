package cn.m4399.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame a banner ad is shown in; the presenter puts it into the host's container.
 */
public class BannerAdView extends FrameLayout {

    /**
     * Used when the frame is built in code rather than inflated from a layout.
     */
    public BannerAdView(Context context) {
        super(context);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
