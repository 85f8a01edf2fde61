/*
 * An image view that stretches the ball drawable to fill its bounds, with a side of 48 dp
 * converted to pixels once.
 */
package cn.m4399.operate.ui.widget.ball;

import android.content.Context;
import android.widget.ImageView;

import cn.m4399.recharge.utils.ToolKit.ResUtils;

/**
 * The ball itself.
 */
public class AssistView extends ImageView {
    private final int size;

    public AssistView(Context context) {
        super(context);
        // FloatingBall uses this for clamping the window and for the drag threshold.
        size = ResUtils.dp2px(48);
        setImageResource(ResUtils.getDrawableId("m4399_ope_ball"));
        setScaleType(ScaleType.FIT_XY);
    }

    /**
     * The ball's side, in px.
     */
    public int getSize() {
        return size;
    }
}
