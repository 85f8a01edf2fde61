/*
 * Builds the banner view for image material. The image is sized and filled from the AdSizer's
 * rectangle, clicks on the image and on the close view go to one listener, and the result is
 * centered inside a FrameLayout slot of the ad size. Video material is refused with an exception.
 */
package cn.m4399.ad.render;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.m4399.ad.R;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.core.AdSizer;
import cn.m4399.ad.core.AdViewCreator;
import cn.m4399.ad.model.material.ImageMaterial;
import cn.m4399.ad.model.material.VideoMaterial;
import cn.m4399.support.InflaterProvider;

public class BannerAdRenderer implements AdViewCreator {
    @Override
    public View createView(final View.OnClickListener listener,
                           ImageMaterial material,
                           AdSizer sizer,
                           AdCloseMode adCloseMode) {
        // materialWidth and materialHeight size the image itself, while adWidth and adHeight size
        // the whole banner further down.
        final AdSizer.AdRect r = sizer.computeRectForImage(material);

        RelativeLayout adView = inflateBannerContent();

        ImageView ivAd = adView.findViewById(R.id.m4399ad_id_view_ad_content);
        ViewGroup.LayoutParams lp = ivAd.getLayoutParams();
        lp.width = r.materialWidth;
        lp.height = r.materialHeight;
        ivAd.setImageBitmap(material.getImage());
        // The same listener serves image and close clicks; onClick receives the clicked view,
        // which lets it tell them apart.
        ivAd.setOnClickListener(listener);

        View vClose = adView.findViewById(R.id.m4399ad_id_view_close_ad);
        vClose.setOnClickListener(listener);

        FrameLayout.LayoutParams lpFr =
                new FrameLayout.LayoutParams(r.adWidth, r.adHeight);
        lpFr.gravity = Gravity.CENTER;
        adView.setLayoutParams(lpFr);

        return adView;
    }

    @SuppressLint("InflateParams")
    private RelativeLayout inflateBannerContent() {
        // Inflated without a parent, so the root has no layout params from XML until createView
        // assigns the FrameLayout ones.
        return (RelativeLayout) InflaterProvider.inflater().inflate(R.layout.m4399ad_banner_content, null);
    }

    @Override
    public View createView(View.OnClickListener listener,
                           VideoMaterial material,
                           AdSizer sizer,
                           AdCloseMode adCloseMode) {
        throw new UnsupportedOperationException(BannerAdRenderer.class.getSimpleName() + " NOT support this material type");
    }
}
