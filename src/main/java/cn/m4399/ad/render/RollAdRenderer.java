/*
 * Builds the roll ad view for image material, with the image and close control scaled by a factor
 * fixed at construction. The AdSizer's material rectangle times the scale sizes the rounded image,
 * and the close stub's margins and manual button size derive from the same product. The root keeps
 * the unscaled ad size and is centered in a FrameLayout slot. Video material yields null.
 */
package cn.m4399.ad.render;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.m4399.ad.R;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.core.AdSizer;
import cn.m4399.ad.core.AdViewCreator;
import cn.m4399.ad.model.material.ImageMaterial;
import cn.m4399.ad.model.material.VideoMaterial;
import cn.m4399.ad.view.AdRoundedImageView;
import cn.m4399.support.InflaterProvider;
import cn.m4399.support.Logger;
import cn.m4399.support.ResourceText;

/**
 * Renderer for roll ad, with the image and close button scaled by a factor.
 */
public class RollAdRenderer implements AdViewCreator {
    /**
     * Multiplier for the image size and the close control; only the manual close button size is
     * clamped.
     */
    private final double scale;

    public RollAdRenderer(double scale) {
        this.scale = scale;
    }

    @Override
    public View createView(final View.OnClickListener listener,
                           ImageMaterial material,
                           AdSizer sizer,
                           AdCloseMode adCloseMode) {
        final AdSizer.AdRect r = sizer.computeRectForImage(material);

        View view = inflateRollContent();

        Logger.e("Roll ad measure: %s, %s", r, scale);

        AdRoundedImageView ivAd = view.findViewById(R.id.m4399ad_id_view_ad_content);
        ViewGroup.LayoutParams lp = ivAd.getLayoutParams();
        // The cast truncates: a 300 px material gives 150 at scale 0.5 and 99 at scale 0.333.
        lp.width = (int) (r.materialWidth * scale);
        lp.height = (int) (r.materialHeight * scale);
        ivAd.setRoundedImage(material.getImage(), R.dimen.m4399ad_roll_image_corner_radius);
        ivAd.setOnClickListener(listener);

        ViewStub vsClose = view.findViewById(R.id.m4399ad_id_close_view_stub);
        applyCloseStubLayout(vsClose, r, adCloseMode);
        // The layout resource and params must be set before this call, since inflate() moves them
        // onto the inflated view.
        vsClose.inflate();

        View vClose = view.findViewById(R.id.m4399ad_id_view_close_ad);
        vClose.setOnClickListener(listener);

        FrameLayout.LayoutParams lpFr =
                new FrameLayout.LayoutParams(r.adWidth, r.adHeight);
        lpFr.gravity = Gravity.CENTER;
        view.setLayoutParams(lpFr);

        return view;
    }

    private void applyCloseStubLayout(ViewStub vsClose, AdSizer.AdRect r, AdCloseMode adCloseMode) {
        ViewGroup.MarginLayoutParams lpVs =
                (ViewGroup.MarginLayoutParams) vsClose.getLayoutParams();
        // Both margins come from the scaled height: 360 px at scale 0.5 gives 180/18, so the
        // control sits 10 px from the top and the right.
        lpVs.topMargin = (int) (r.materialHeight * scale / 18);
        lpVs.rightMargin = (int) (r.materialHeight * scale / 18);
        if (adCloseMode.isAutoClosable()) {
            vsClose.setLayoutResource(R.layout.m4399ad_tv_delay_auto_close);
        } else {
            vsClose.setLayoutResource(R.layout.m4399ad_img_btn_manual_close);
            // Close button size follows the scale, clamped to [0.7, 1]
            double closeScale = scale < 0.7 ? 0.7 : (scale > 1 ? 1 : scale);
            // Width and height both take the clamped size, so the button stays square; the
            // auto-close branch keeps the stub's own size.
            lpVs.width = lpVs.height = (int) (ResourceText.res().getDimensionPixelSize(R.dimen.m4399ad_imgBtn_close_size) * closeScale);
        }
    }

    @SuppressLint("InflateParams")
    private RelativeLayout inflateRollContent() {
        return (RelativeLayout) InflaterProvider.inflater().inflate(R.layout.m4399ad_roll_content, null);
    }

    @Override
    public View createView(View.OnClickListener listener,
                           VideoMaterial material,
                           AdSizer sizer,
                           AdCloseMode adCloseMode) {
        return null;
    }
}
