/*
 * Builds the interstitial view for image material with the same steps as the canvas renderer, but
 * it draws the image through AdRoundedImageView using the interstitial corner radius. The
 * AdSizer's material rectangle sizes the image, the close mode picks which layout replaces the
 * close stub, and the ad rectangle sizes the centered root. Video material yields null.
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

/**
 * Renderer for interstitial ad.
 */
public class InterstitialAdRenderer implements AdViewCreator {

    @Override
    public View createView(final View.OnClickListener listener,
                           ImageMaterial material,
                           AdSizer sizer,
                           AdCloseMode adCloseMode) {
        final AdSizer.AdRect r = sizer.computeRectForImage(material);

        View view = inflateInterstitialContent();

        AdRoundedImageView ivAd = view.findViewById(R.id.m4399ad_id_view_ad_content);
        ViewGroup.LayoutParams lp = ivAd.getLayoutParams();
        lp.width = r.materialWidth;
        lp.height = r.materialHeight;
        // A dimension resource id, not a pixel value, is passed for the corner radius.
        ivAd.setRoundedImage(material.getImage(), R.dimen.m4399ad_interstitial_image_corner_radius);
        ivAd.setOnClickListener(listener);

        ViewStub vsClose = view.findViewById(R.id.m4399ad_id_close_view_stub);
        // Auto-closable mode inflates the delayed auto-close text. Otherwise a manual button is
        // used, set to wrap its content because the stub's layout params carry over to the
        // inflated view.
        if (adCloseMode.isAutoClosable()) {
            vsClose.setLayoutResource(R.layout.m4399ad_tv_delay_auto_close);
        } else {
            vsClose.setLayoutResource(R.layout.m4399ad_img_btn_manual_close);
            vsClose.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            vsClose.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // A stub can be inflated only once, so each createView call needs a freshly inflated
        // content view, which inflateInterstitialContent provides.
        vsClose.inflate();

        View vClose = view.findViewById(R.id.m4399ad_id_view_close_ad);
        vClose.setOnClickListener(listener);

        FrameLayout.LayoutParams lpFr =
                new FrameLayout.LayoutParams(r.adWidth, r.adHeight);
        lpFr.gravity = Gravity.CENTER;
        view.setLayoutParams(lpFr);

        return view;
    }

    @SuppressLint("InflateParams")
    private RelativeLayout inflateInterstitialContent() {
        return (RelativeLayout) InflaterProvider.inflater().inflate(R.layout.m4399ad_interstitial_content, null);
    }

    @Override
    public View createView(View.OnClickListener listener,
                           VideoMaterial material,
                           AdSizer sizer,
                           AdCloseMode adCloseMode) {
        return null;
    }
}
