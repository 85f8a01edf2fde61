/*
 * Keeps the assist ball's screen position and works out where its popup window goes, and from
 * which edge, relative to that position. The constructor measures the display, derives dp sizes,
 * builds the drag bounds, and then restores the saved position or a default one for the configured
 * edge. layoutPopup must run before adjustPopup, because it records the ball size that adjustPopup
 * reads. resolvePosition and the setters change the shared edge and position fields that both
 * popup methods use. savePosition writes these fields to preferences together with the current
 * orientation.
 */
package cn.m4399.operate.ui.widget.ball;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.ui.widget.ball.state.BallState;
import cn.m4399.operate.ui.widget.ball.state.DockedBall;
import cn.m4399.operate.ui.widget.ball.state.EdgeBall;
import cn.m4399.operate.ui.widget.ball.state.FloatingBall;
import cn.m4399.operate.ui.widget.ball.state.MovingBall;
import cn.m4399.recharge.utils.ToolKit.ResUtils;

/**
 * Desc: stores the position of assist ball.
 */
public class AssistPosition {
    private final int realW;
    private final int realH;
    private final int screenW;
    private final int screenH;
    private int maxWidth;
    private int bottomGap;
    private int edgeMargin;
    // The position of ball view
    private int posX, posY;
    // The position of the popup window.
    private int popX, popY;
    private Rect dragBounds;
    private int ballSize;
    private SharedPreferences prefs;
    /**
     * The edge the ball sits on. It starts from the config, may be replaced by the saved value,
     * and is updated by resolvePosition.
     */
    private OperateCenterConfig.PopWinPosition position;
    private int popHeight;
    private int popWidth;
    private int ballPadding;
    private boolean hasCutout;

    public AssistPosition(Activity context) {
        prefs = context.getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
        int topID = context.getApplicationContext().getResources().getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
        // Recent frameworks define this cutout resource; it is empty when the display has no
        // cutout. The flag then centres the drag bounds on the real width.
        hasCutout = topID > 0 && !TextUtils.isEmpty(context.getApplicationContext().getResources().getString(topID));
        position = OperateCenter.getInstance().getConfig().getPopWinPosition();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point point = new Point();
            Display display = context.getWindowManager().getDefaultDisplay();
            display.getRealSize(point);
            realW = point.x;
            realH = point.y;
        } else {
            // 近似值
            realW = context.getResources().getDisplayMetrics().widthPixels;
            realH = context.getResources().getDisplayMetrics().heightPixels;
        }

        this.screenW = context.getResources().getDisplayMetrics().widthPixels;
        this.screenH = context.getResources().getDisplayMetrics().heightPixels;

        maxWidth = ResUtils.dp2px(300);
        bottomGap = ResUtils.dp2px(50);
        edgeMargin = ResUtils.dp2px(8);

        this.popWidth = ResUtils.dp2px(200);
        this.popHeight = ResUtils.dp2px(50);
        this.ballPadding = ResUtils.dp2px(5);

        // Must come after the size and cutout fields above are set, since computeDragBounds reads
        // all of them.
        this.dragBounds = computeDragBounds();

        // A saved position is used only when all four keys exist and the stored orientation equals
        // the configured one. Otherwise the ball falls back to the default spot for the configured
        // edge.
        if (prefs.contains("x_position") && prefs.contains("y_position") && prefs.contains("direction") &&
                prefs.contains("screen_orentation") && prefs.getInt("screen_orentation", -1) ==
                OperateCenter.getInstance().getConfig().getOrientation()) {
            loadPosition();
        } else {
            resetPosition();
        }
    }

    private void loadPosition() {
        // Coordinates are stored as floats by savePosition, so the cast truncates them back to
        // whole pixels.
        posX = (int) prefs.getFloat("x_position", -1);
        posY = (int) prefs.getFloat("y_position", -1);
        position = OperateCenterConfig.PopWinPosition.valueOf(prefs.getString("direction", ""));
    }

    /**
     * The initial position of ball view.
     */
    private void resetPosition() {
        // Places the ball at the middle of the chosen edge. For example, with a 1920 px high
        // screen, POS_LEFT gives (0, 960).
        switch (this.position) {
            case POS_LEFT:
                posX = 0;
                posY = screenH >> 1;
                break;

            case POS_RIGHT:
                posX = screenW;
                posY = screenH >> 1;
                break;

            case POS_TOP:
                posX = screenW >> 1;
                posY = 0;
                break;

            case POS_BOTTOM:
                posX = screenW >> 1;
                posY = screenH;
                break;
        }
    }

    /**
     * Returns the drawable id for the popup background that matches the edge and the corner the
     * popup opens from. It also stores the ball size and fills popX/popY.
     */
    public int layoutPopup(AssistView ball) {
        this.ballSize = ball.getSize();
        int resBgId = -1;
        final int midW = screenW >> 1;
        switch (position) {
            case POS_LEFT:
                // For the left edge, the popup sits just right of the ball. If the ball is closer
                // to the top than one popup height, the popup's top lines up with the ball and
                // uses the top-corner background. Otherwise it is raised by popHeight minus 30 px.
                // For example, with popHeight 150 and posY 600, popY is 480.
                popX = 0 + ballSize;
                if (posY < popHeight) {
                    popY = posY;
                    resBgId = ResUtils.drawable("m4399_ope_ball_pop_lt_bg");
                } else {
                    popY = posY - popHeight + 30;
                    resBgId = ResUtils.drawable("m4399_ope_ball_pop_lc_bg");
                }
                break;

            case POS_RIGHT:
                // Mirrors the left case: the popup's right side ends ballSize + 20 px in from the
                // right screen edge.
                popX = screenW + 0 - ballSize - popWidth - 20;
                if (posY < popHeight) {
                    popY = posY;
                    resBgId = ResUtils.drawable("m4399_ope_ball_pop_rt_bg");
                } else {
                    popY = posY - popHeight + 30;
                    resBgId = ResUtils.drawable("m4399_ope_ball_pop_rc_bg");
                }
                break;

            case POS_TOP:
                popY = 0 + ballSize;
                // On the top and bottom edges, the screen half that holds the ball decides whether
                // the popup extends rightwards from the ball or ends at the ball's right side.
                if (posX <= midW) {
                    popX = posX + ballPadding;
                    resBgId = ResUtils.drawable("m4399_ope_ball_pop_top_lt_bg");
                } else {
                    popX = posX + ballSize - popWidth - ballPadding;
                    resBgId = ResUtils.drawable("m4399_ope_ball_pop_top_rt_bg");
                }
                break;

            case POS_BOTTOM:
            default:
                // Places the popup above the ball, clearing half the ball height plus 20 px.
                popY = 0 + posY - popHeight - (ballSize >> 1) - 20;
                if (posX <= midW) {
                    popX = posX + ballPadding;
                    resBgId = ResUtils.drawable("m4399_ope_ball_pop_bottom_lb_bg");
                } else {
                    popX = posX + ballSize - popWidth - ballPadding;
                    resBgId = ResUtils.drawable("m4399_ope_ball_pop_bottom_rb_bg");
                }
                break;
        }

        return resBgId;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public OperateCenterConfig.PopWinPosition getPosition() {
        return position;
    }

    public int getEdgeMargin() {
        return edgeMargin;
    }

    public int getScreenW() {
        return screenW;
    }

    public int getScreenH() {
        return screenH;
    }

    public int getPopHeight() {
        return popHeight;
    }

    public int getPopWidth() {
        return popWidth;
    }

    public int getPopX() {
        return popX;
    }

    public int getPopY() {
        return popY;
    }

    public int getRealW() {
        return realW;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public void savePosition() {
        prefs.edit()
                .putFloat("x_position", posX)
                .putFloat("y_position", posY)
                .putString("direction", position.name())
                .putInt("screen_orentation", OperateCenter.getInstance().getConfig().getOrientation())
                .apply();
    }

    @Override
    public String toString() {
        return "AssistPosition{" +
                "realW=" + realW +
                ", realH=" + realH +
                ", mX=" + posX +
                ", mY=" + posY +
                ", mPopWidth=" + popWidth +
                ", mPopHeigh=" + popHeight +
                ", mPopX=" + popX +
                ", mPopY=" + popY +
                ", mBallSize=" + ballSize +
                ", mBallPadding=" + ballPadding +
                '}';
    }

    public int getBottomGap() {
        return bottomGap;
    }

    public Rect getDragBounds() {
        return dragBounds;
    }

    /**
     * 计算拖拽的边界
     */
    protected Rect computeDragBounds() {
        int mid = (hasCutout ? realW : screenW) >> 1;
        int top = screenH - bottomGap - edgeMargin;

        return new Rect(mid - (maxWidth >> 1), top, mid + (maxWidth >> 1), screenH << 1);
    }

    /**
     * Adjusts the popup position to the given state of the assist ball.
     *
     * @param fBall The current state of the assist ball.
     */
    public void adjustPopup(BallState fBall) {
        // ballSize is set in layoutPopup and stays 0 until that method has run.
        int ballHalf = ballSize >> 1;
        if (fBall instanceof EdgeBall || fBall instanceof DockedBall) {
            switch (position) {
                case POS_LEFT:
                    popX = 0 + ballSize;
                    break;

                case POS_RIGHT:
                    popX = screenW + 0 - ballSize - popWidth - 20;
                    break;

                case POS_TOP:
                    popY = 0 + ballSize;
                    break;

                case POS_BOTTOM:
                    popY = 0 + posY - popHeight - (ballSize >> 1) - 20;
                    break;
            }
        } else if (fBall instanceof FloatingBall || fBall instanceof MovingBall) {
            switch (position) {
                case POS_LEFT:
                    popX = 0 + ballSize - ballHalf;
                    break;

                case POS_RIGHT:
                    popX = screenW + 0 - ballSize - popWidth - 20 + ballHalf;
                    break;

                case POS_TOP:
                    popY = 0 + ballSize - ballHalf;
                    break;

                case POS_BOTTOM:
                    popY = 0 + posY - popHeight - (ballSize >> 1) - 20 + ballHalf;
                    break;
            }
        }
    }

    /**
     * Determines the popup position from the given point: the top and bottom sixth of the screen
     * map to top and bottom, the rest to left or right by the screen's half.
     */
    public OperateCenterConfig.PopWinPosition resolvePosition(int x, int y) {
        // With screenH 1920 the gap is 320. A y of 320 or less gives top, and 1600 or more gives
        // bottom. In between, x below the screen's half gives left, and the rest gives right. A
        // negative x matches neither rectangle, so the previous edge is kept.
        final int midWidth = screenW >> 1;
        final int verticalGap = screenH / 6;

        if (y <= verticalGap) {
            position = OperateCenterConfig.PopWinPosition.POS_TOP;
        } else if (y >= verticalGap * 5) {
            position = OperateCenterConfig.PopWinPosition.POS_BOTTOM;
        } else if (new Rect(0, verticalGap, midWidth, screenH - verticalGap).contains(x, y)) {
            position = OperateCenterConfig.PopWinPosition.POS_LEFT;

        } else if (new Rect(midWidth, verticalGap, screenW << 1, screenH - verticalGap).contains(x, y)) {
            position = OperateCenterConfig.PopWinPosition.POS_RIGHT;
        }

        return position;
    }

    /**
     * Creates the window params of the ball window.
     *
     * @param token The window token the ball window is attached to.
     * @return The window params.
     */
    protected WindowManager.LayoutParams createLayoutParams(IBinder token) {
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        // With left/top gravity, the window's x and y count from the top-left corner. This matches
        // how posX and popX are computed.
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.flags = withFocusFlags(windowParams.flags);
        // A sub-panel window is attached to the given token, so the token must belong to a live
        // window.
        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        windowParams.token = token;
        windowParams.windowAnimations = -1;

        windowParams.setTitle("GameAssistantWindow:" + Integer.toHexString(hashCode()));

        return windowParams;
    }

    /**
     * Clears the outside-touch, IME, cheek, fullscreen, not-touchable and not-focusable bits, then
     * sets not-focusable again. The window still takes touches, but key and input focus stay with
     * the window below it.
     */
    protected int withFocusFlags(int currentFlags) {
        return (currentFlags
                & ~(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE))
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }
}
