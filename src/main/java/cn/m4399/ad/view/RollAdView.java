package cn.m4399.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame a roll ad is shown in, declared inside the host's container.
 */
public class RollAdView extends FrameLayout {

    public RollAdView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor, passing the attributes declared in the host's XML.
     */
    public RollAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
