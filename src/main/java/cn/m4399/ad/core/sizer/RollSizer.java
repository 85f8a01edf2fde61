package cn.m4399.ad.core.sizer;

/**
 * Sizes a roll ad as an interstitial; the renderer scales it.
 */
public class RollSizer extends InterstitialSizer {

    /**
     * Adds no sizing of its own; the box is InterstitialSizer's.
     */
    public RollSizer(int widthDimenRes, int heightDimenRes, int specWidthRes, int specHeightRes) {
        super(widthDimenRes, heightDimenRes, specWidthRes, specHeightRes);
    }
}
