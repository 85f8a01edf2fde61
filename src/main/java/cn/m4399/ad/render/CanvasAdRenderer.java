/*
 * Builds the canvas ad view for image material. The image is sized from the AdSizer's material
 * rectangle, a close control chosen by the close mode is inflated from a stub, and the whole view
 * is centered at the ad size in a FrameLayout slot. For video material it returns null rather than
 * a view.
 */
package cn.m4399.ad.render;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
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

/**
 * Renderer for canvas ad.
 */
public class CanvasAdRenderer implements AdViewCreator {

    @Override
    public View createView(final View.OnClickListener listener,
                           ImageMaterial material,
                           AdSizer sizer,
                           AdCloseMode adCloseMode) {
        final AdSizer.AdRect r = sizer.computeRectForImage(material);

        View view = inflateCanvasContent();

        ImageView ivAd = view.findViewById(R.id.m4399ad_id_view_ad_content);
        ViewGroup.LayoutParams lp = ivAd.getLayoutParams();
        lp.width = r.materialWidth;
        lp.height = r.materialHeight;
        ivAd.setImageBitmap(material.getImage());
        ivAd.setOnClickListener(listener);

        ViewStub vsClose = view.findViewById(R.id.m4399ad_id_close_view_stub);
        if (adCloseMode.isAutoClosable()) {
            // setLayoutResource has to run before inflate(); the auto-close layout keeps the
            // layout params the stub has in the content layout.
            vsClose.setLayoutResource(R.layout.m4399ad_tv_delay_auto_close);
        } else {
            vsClose.setLayoutResource(R.layout.m4399ad_img_btn_manual_close);
            // The manual close button wraps its own content instead, since inflate() passes the
            // stub's layout params on to the inflated view.
            vsClose.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            vsClose.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        vsClose.inflate();

        // Looked up only after the stub is inflated, so a close view that comes from the chosen
        // layout can be found.
        View vClose = view.findViewById(R.id.m4399ad_id_view_close_ad);
        vClose.setOnClickListener(listener);

        FrameLayout.LayoutParams lpFr =
                new FrameLayout.LayoutParams(r.adWidth, r.adHeight);
        lpFr.gravity = Gravity.CENTER;
        view.setLayoutParams(lpFr);

        return view;
    }

    @SuppressLint("InflateParams")
    private RelativeLayout inflateCanvasContent() {
        return (RelativeLayout) InflaterProvider.inflater().inflate(R.layout.m4399ad_canvas_content, null);
    }

    @Override
    public View createView(View.OnClickListener listener,
                           VideoMaterial material,
                           AdSizer sizer,
                           AdCloseMode adCloseMode) {
        return null;
    }
}
