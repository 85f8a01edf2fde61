package cn.m4399.ad.core.sizer;

/**
 * Sizes an interstitial the way a banner is sized, from the interstitial resources.
 */
public class InterstitialSizer extends BannerSizer {

    /**
     * Same fitting as BannerSizer; only the resource ids passed in differ.
     */
    public InterstitialSizer(int widthDimenRes, int heightDimenRes, int specWidthRes, int specHeightRes) {
        super(widthDimenRes, heightDimenRes, specWidthRes, specHeightRes);
    }
}
