package cn.m4399.ad.core.sizer;

import android.util.DisplayMetrics;

import cn.m4399.ad.core.AdSizer;

/**
 * The ad box of the designed size, narrowed to the screen, keeping the spec's aspect ratio.
 */
public class BannerSizer extends AdSizer {
    private final float width;
    private final float height;

    public BannerSizer(int widthDimenRes, int heightDimenRes, int specWidthRes, int specHeightRes) {
        DisplayMetrics screen = getResources().getDisplayMetrics();
        // Multiplying by 1.0f avoids integer division: a spec of 640 by 100 gives 6.4, not 6.
        float ratio = getResources().getInteger(specWidthRes) * 1.0f / getResources().getInteger(specHeightRes);
        // Both limits are in pixels. For example, 720x200 with ratio 6.4 ends as 720x112.5.
        float w = Math.min(getResources().getDimension(widthDimenRes), screen.widthPixels);
        float h = Math.min(getResources().getDimension(heightDimenRes), screen.heightPixels);
        // The narrower side decides, so the box keeps the spec ratio inside both limits.
        if (w / ratio <= h) {
            h = w / ratio;
        } else {
            w = h * ratio;
        }
        width = w;
        height = h;
    }

    @Override
    protected float getAdWidth() {
        return width;
    }

    @Override
    protected float getAdHeight() {
        return height;
    }
}
