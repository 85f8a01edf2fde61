/*
 * Draws one horizontal dashed line across the full width of the view at its vertical center. The
 * paint is set up once in the constructor, and the path is rebuilt on every draw.
 */
package cn.m4399.recharge.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import cn.m4399.recharge.utils.ToolKit.ResUtils;

/**
 * 虚线
 */
public class DashLineView extends View {
    private Paint paint;
    private Path path;

    public DashLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(this.getResources().getColor(
                ResUtils.getColorId("m4399_rec_color_dash_line")));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ResUtils.dp(1));
        // The dash pattern draws 6 pixels, then skips 4, starting at phase 0.
        paint.setPathEffect(new DashPathEffect(new float[]{6, 4}, 0));

        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerline = (int) (getHeight() / 2);
        // Reset the path first, so repeated draws don't add segments to the old path.
        path.reset();
        path.moveTo(0, centerline);
        path.lineTo(getWidth(), centerline);

        canvas.drawPath(path, paint);

    }

}
