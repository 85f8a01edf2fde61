/*
 * Sizes an ad to the full display in pixels. The height shrinks by getStatusBarHeight() only while
 * AdManager reports the status bar as shown.
 */
package cn.m4399.ad.core.sizer;

import cn.m4399.ad.core.AdManager;
import cn.m4399.ad.core.AdSizer;

/**
 * The whole screen, less the status bar while it shows.
 */
public class CanvasSizer extends AdSizer {

    @Override
    protected float getAdWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected float getAdHeight() {
        float height = getResources().getDisplayMetrics().heightPixels;
        return AdManager.getInstance().isShowStatusBar() ? height - getStatusBarHeight() : height;
    }
}
