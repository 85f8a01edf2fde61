/*
 * Fits an image or video material inside the ad area that a subclass reports through getAdWidth
 * and getAdHeight, keeping the material's aspect ratio. computeRect first tries filling the full
 * width, falls back to filling the full height, and returns the ad area with the chosen material
 * size as truncated integers in an AdRect.
 */
package cn.m4399.ad.core;

import android.content.res.Resources;
import android.support.annotation.NonNull;

import cn.m4399.ad.model.material.ImageMaterial;
import cn.m4399.ad.model.material.VideoMaterial;
import cn.m4399.support.Logger;
import cn.m4399.support.ResourceText;

/**
 * The basic size calculator.
 */
public abstract class AdSizer {

    protected static Resources getResources() {
        return ResourceText.getResources();
    }

    protected static float getStatusBarHeight() {
        int statusBarHeightId = getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system dimension is missing, which yields a height of
        // 0.
        return statusBarHeightId > 0 ? getResources().getDimension(statusBarHeightId) : 0;
    }

    /**
     * Get the ad width.
     */
    protected abstract float getAdWidth();

    /**
     * Get the ad height.
     */
    protected abstract float getAdHeight();

    public AdRect computeRectForImage(ImageMaterial imageMaterial) {
        return computeRect(imageMaterial.getImage().getWidth(), imageMaterial.getImage().getHeight());
    }

    public AdRect computeRectForVideo(VideoMaterial videoMaterial) {
        return computeRect(videoMaterial.getVideoWidth(), videoMaterial.getVideoHeight());
    }

    private AdRect computeRect(int materialWidth, int materialHeight) {
        float adWidth = getAdWidth();
        float adHeight = getAdHeight();
        // Width over height; a zero height with nonzero width gives Infinity, and a 0x0 material
        // gives NaN.
        float materialRatio = materialWidth * 1.0f / materialHeight;
        Logger.info("%s, %s, %s, %s, %s", adWidth, adHeight, materialWidth, materialHeight, materialRatio);
        float theoreticalHeight = adWidth / materialRatio;
        AdRect rect;
        // Fits by width when the scaled height is not larger than the area: a 600x300 image in a
        // 300x250 area has ratio 2, height 150, giving material 300x150.
        if (theoreticalHeight - adHeight < 0.0000001) {
            rect = new AdRect(adWidth, adHeight, adWidth, theoreticalHeight);
        } else {
            // The width-fitted height was too tall, so fit by height: a 200x400 image (ratio 0.5)
            // in 300x250 gets 125x250.
            float theoreticalWidth = adHeight * materialRatio;
            if (theoreticalWidth - adWidth < 0.0000001) {
                rect = new AdRect(adWidth, adHeight, theoreticalWidth, adHeight);
            } else {
                // Reached when both comparisons fail, as with the NaN ratio of a 0x0 material, and
                // then the raw material size is used.
                rect = new AdRect(adWidth, adHeight, materialWidth, materialHeight);
            }
        }

        return rect;
    }

    public class AdRect {
        public final int adWidth;
        public final int adHeight;
        public final int materialWidth;
        public final int materialHeight;

        public AdRect(float adWidth, float adHeight, float materialWidth, float materialHeight) {
            // Casting truncates, so 150.9 becomes 150.
            this.adWidth = (int) adWidth;
            this.adHeight = (int) adHeight;
            this.materialWidth = (int) materialWidth;
            this.materialHeight = (int) materialHeight;
        }

        @NonNull
        @Override
        public String toString() {
            return "AdRect{" +
                    "adWidth=" + adWidth +
                    ", adHeight=" + adHeight +
                    ", materialWidth=" + materialWidth +
                    ", materialHeight=" + materialHeight +
                    "}";
        }
    }
}
