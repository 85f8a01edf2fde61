/*
 * Lays out the rewarded video view: a surface sized to the video, the ad action area, and the
 * close and sound controls, all clicking through one listener, with the root centered at the ad
 * size. createView inflates a fresh layout and bindVideoView reuses a view already inflated from
 * it; both go through doBindVideoView. Image material throws.
 */
package cn.m4399.ad.render;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.m4399.ad.R;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.core.AdSizer;
import cn.m4399.ad.core.AdViewCreator;
import cn.m4399.ad.model.material.ImageMaterial;
import cn.m4399.ad.model.material.VideoMaterial;
import cn.m4399.support.InflaterProvider;

public class RewardedVideoAdRenderer implements AdViewCreator {

    @Override
    public View createView(final View.OnClickListener listener,
                           ImageMaterial material,
                           AdSizer sizer,
                           AdCloseMode adCloseMode) {
        throw new UnsupportedOperationException("Rewarded Video not support image material");
    }

    @Override
    public View createView(final View.OnClickListener listener,
                           final VideoMaterial material,
                           AdSizer sizer,
                           AdCloseMode adCloseMode) {
        RelativeLayout adView = inflateRewardedVideoContent();
        doBindVideoView(adView, listener, material, sizer, adCloseMode);
        return adView;
    }

    /**
     * Binds the video material to an already inflated rewarded video view.
     *
     * @param view  View to bind.
     * @param video Ad material of video.
     */
    public void bindVideoView(final View view,
                              final View.OnClickListener listener,
                              final VideoMaterial video,
                              AdSizer sizer,
                              AdCloseMode adCloseMode) {
        // The view must come from the rewarded video layout, because the binding looks up its ids
        // and expects a RelativeLayout around the surface.
        doBindVideoView(view, listener, video, sizer, adCloseMode);
    }

    private void doBindVideoView(final View view,
                                 final View.OnClickListener listener,
                                 final VideoMaterial video,
                                 AdSizer sizer,
                                 AdCloseMode adCloseMode) {
        AdSizer.AdRect r = sizer.computeRectForVideo(video);

        // Surface view of Video
        SurfaceView surfaceView = view.findViewById(R.id.m4399ad_id_view_ad_content);
        // This cast holds only while the surface's parent in the layout is a RelativeLayout.
        RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        lp.width = r.materialWidth;
        lp.height = r.materialHeight;

        // Ad action area of video
        LinearLayout llAction = view.findViewById(R.id.m4399ad_id_ad_action_container_shared);
        // The ad action fills the container first; the action button lookup below succeeds only
        // once that area has been added.
        video.getAdAction().inflate(llAction);
        llAction.setVisibility(View.VISIBLE);
        llAction.setOnClickListener(listener);
        llAction.findViewById(R.id.m4399ad_id_btn_ad_action).setOnClickListener(listener);

        // Close button
        if (video.isClosable()) {
            view.findViewById(R.id.m4399ad_id_view_close_ad).setOnClickListener(listener);
        } else {
            view.findViewById(R.id.m4399ad_id_view_close_ad).setVisibility(View.GONE);
        }

        // Sound control
        view.findViewById(R.id.m4399ad_id_fl_sound_control_container)
                .setOnClickListener(listener);

        // Center the whole ad view
        FrameLayout.LayoutParams lpFr =
                new FrameLayout.LayoutParams(r.adWidth, r.adHeight);
        lpFr.gravity = Gravity.CENTER;
        // This replaces any existing layout params of a reused view with FrameLayout ones, so the
        // gravity takes effect only inside a FrameLayout parent.
        view.setLayoutParams(lpFr);
    }

    @SuppressLint("InflateParams")
    private RelativeLayout inflateRewardedVideoContent() {
        return (RelativeLayout) InflaterProvider.inflater().inflate(R.layout.m4399ad_fragment_rewarded_video, null);
    }
}
