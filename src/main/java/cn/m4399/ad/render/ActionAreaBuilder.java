/*
 * Fills a parent view group with the action area for one ad target, with one layout per target
 * kind. Apk and mini-game targets go through addActionArea, which sets the name and description
 * and starts an icon download; the downloaded icon is clipped to a rounded square before it is
 * shown. The url target only sets a description text. Each call attaches new views to the given
 * parent, so binding twice on the same parent adds a second area.
 */
package cn.m4399.ad.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.ad.R;
import cn.m4399.ad.model.action.AdAction;
import cn.m4399.support.InflaterProvider;
import cn.m4399.support.image.DefaultImageLoader;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Inflates the action area of an ad for each kind of {@link cn.m4399.ad.model.action.AdAction} target.
 */
public class ActionAreaBuilder {
    public void bindApkAction(AdAction.TargetApk appTarget, ViewGroup vgParent) {
        View areaView = addActionArea(appTarget.getAppIcon(), appTarget.getAppName(),
                appTarget.getShortDesc(), R.layout.m4399ad_merge_app_action_area, vgParent);
        // Apps that are not installed keep the layout's default button text, while an installed
        // app gets the play text instead.
        if (appTarget.isAppInstalled()) {
            ((TextView) areaView.findViewById(R.id.m4399ad_id_btn_ad_action))
                    .setText(R.string.m4399ad_action_play);
        }
    }

    public void bindUrlAction(AdAction.TargetUrl target, ViewGroup vgParent) {
        // Inflating with attachToRoot true returns the parent itself, so lookups search the whole
        // parent, and the first view with that id wins if the parent holds more than one.
        View view = InflaterProvider.inflater().inflate(R.layout.m4399ad_merge_url_action_area, vgParent, true);
        TextView tvName = view.findViewById(R.id.m4399ad_id_tv_target_desc);
        tvName.setText(target.getUrlDesc());
    }

    public void bindMiniGameAction(AdAction.TargetMiniGame target, ViewGroup vgParent) {
        addActionArea(target.getGameIcon(), target.getGameName(), target.getGameDesc(),
                R.layout.m4399ad_merge_minigame_action_area, vgParent);
    }

    /**
     * @param iconUrl Icon of the target
     * @param name    Name of the target
     * @param desc    Description of the target
     * @return The inflated action area view
     */
    private View addActionArea(String iconUrl, String name, String desc,
                               int layoutRes, ViewGroup vgParent) {
        View areaView = InflaterProvider.inflater().inflate(layoutRes, vgParent, true);

        final NetworkImageView imageView =
                areaView.findViewById(R.id.m4399ad_id_iv_target_icon);
        // The loader subclass clips each successfully loaded bitmap and hands the clipped copy,
        // not the downloaded one, on to the superclass.
        imageView.setImageUrl(iconUrl, new DefaultImageLoader() {
            @Override
            protected void onGetImageSuccess(String cacheKey, Bitmap response) {
                super.onGetImageSuccess(cacheKey, toCircleBitmap(imageView, response));
            }
        });

        ((TextView) areaView.findViewById(R.id.m4399ad_id_tv_target_name)).setText(name);
        ((TextView) areaView.findViewById(R.id.m4399ad_id_tv_target_desc)).setText(desc);

        return areaView;
    }

    // Clips the bitmap to a rounded square whose side is the smaller of width and height
    private Bitmap toCircleBitmap(NetworkImageView imageView, Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // Despite its name this holds the square's side. For a 120x80 icon it becomes 80, so the
        // mask covers the left 80x80 of a 120x80 output and the remaining 40 columns stay
        // transparent.
        int radius = bitmap.getWidth();
        if (bitmap.getWidth() > bitmap.getHeight()) radius = bitmap.getHeight();

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, radius, radius);
        RectF rectF = new RectF(rect);
        float borderWidth = imageView.getResources().getDimensionPixelOffset(R.dimen.m4399ad_video_down_app_icon);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, borderWidth, borderWidth, paint);
        // SRC_IN keeps the icon's pixels only where the rounded mask was painted, so the mask
        // colour itself never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Source and destination rectangles match, so the top-left square is copied without
        // scaling.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
