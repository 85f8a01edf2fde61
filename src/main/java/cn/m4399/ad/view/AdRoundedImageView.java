/*
 * Draws a rounded-corner copy of the given bitmap and shows that copy stretched to the view's
 * bounds.
 */
package cn.m4399.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows its bitmap with rounded corners.
 */
public class AdRoundedImageView extends ImageView {

    public AdRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param cornerRadiusRes the dimension resource of the corner radius
     */
    public void setRoundedImage(Bitmap bitmap, int cornerRadiusRes) {
        float radius = getResources().getDimension(cornerRadiusRes);
        // ARGB_8888 has an alpha channel, so the corners cut off by the rounded rectangle stay
        // transparent.
        Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader fills the rounded rectangle with the source's own pixels. CLAMP would only
        // matter outside the source's bounds, which this same-sized rectangle does not reach.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(rounded).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        // FIT_XY stretches the result to the view, so the radius is applied in bitmap pixels and
        // scales with the image.
        setScaleType(ScaleType.FIT_XY);
        setImageBitmap(rounded);
    }
}
