/*
 * Adds the ball as its own window over the activity, using the activity's window token, and moves
 * it by updating that window's layout. A move past a quarter of the ball's size becomes a drag
 * that follows the finger; release after a drag snaps to an edge chosen by AssistPosition and
 * saves it, while a tap records the click and toggles a name popup that hides itself after three
 * seconds. show() must run before any touch, and dismiss() removes both windows.
 */
package cn.m4399.operate.ui.widget.ball;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.core.AppSession;
import cn.m4399.operate.ui.widget.ball.state.BallState;
import cn.m4399.operate.ui.widget.ball.state.DockedBall;
import cn.m4399.operate.ui.widget.ball.state.EdgeBall;
import cn.m4399.operate.ui.widget.ball.state.MovingBall;

/**
 * The floating ball shown over the game while a user is signed in. It can be dragged; released, it
 * snaps to the nearest edge and keeps that place. A tap shows a popup with the user's name beside
 * it.
 */
public class FloatingBall implements View.OnTouchListener {
    /**
     * How long a popup stays before it hides itself.
     */
    private static final long POPUP_MILLIS = 3000;
    private final Activity activity;
    private final WindowManager windowManager;
    private final AssistPosition position;
    private final AssistView view;
    private final BallSettings settings = new BallSettings("ball_");
    /**
     * Main-thread handler for the delayed opacity restore and popup hide.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by show(); place(), dock() and togglePopup() all use it, so none may run before show().
     */
    private WindowManager.LayoutParams params;
    /**
     * Becomes MovingBall during a drag and EdgeBall after a snap; it is handed to AssistPosition
     * when the popup is laid out.
     */
    private BallState state = new DockedBall();
    /**
     * Non-null exactly while the popup window is added.
     */
    private TextView popup;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, used for the drag threshold.
     */
    private float downX, downY;
    private boolean dragged;

    public FloatingBall(Activity activity) {
        this.activity = activity;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        position = new AssistPosition(activity);
        view = new AssistView(activity);
    }

    public void show() {
        // The decor view's token is null until the activity's window is attached, so call show()
        // only after that.
        params = position.createLayoutParams(activity.getWindow().getDecorView().getWindowToken());
        // Clamped before adding, so the first frame is already on screen.
        place();
        windowManager.addView(view, params);
        view.setOnTouchListener(this);
        // Only on the very first start does the name popup open by itself; the flag is cleared
        // first.
        if (settings.isFistStart()) {
            settings.clearFistStart();
            togglePopup();
        }
    }

    public void dismiss() {
        hidePopup();
        // Skips removal when the ball was never added or is already gone, where removing would
        // throw.
        if (view.getParent() != null) {
            windowManager.removeViewImmediate(view);
        }
    }

    public AssistPosition getPosition() {
        return position;
    }

    /**
     * A notice was touched near the ball: it turns see-through for a moment.
     */
    public void onTouchNearby() {
        view.setAlpha(0.3f);
        // Restores full opacity 2000 ms later on the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setAlpha(1f);
            }
        }, 2000);
    }

    /**
     * The window follows the position, kept on screen.
     */
    private void place() {
        int size = view.getSize();
        // Clamps x to 0 through screen width minus size; with a width of 1080 and a size of 144, a
        // saved x of 1080 puts the window at 936.
        params.x = Math.max(0, Math.min(position.getPosX(), position.getScreenW() - size));
        params.y = Math.max(0, Math.min(position.getPosY(), position.getScreenH() - size));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only down, move and up are consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // Reset on each gesture so a new touch starts as a possible tap.
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once dragging, every move follows; before that the summed x and y distance from
                // the down point must exceed a quarter of the ball's size, 36 px for a 144 px
                // ball, so small jitters stay a tap.
                if (dragged || Math.abs(event.getRawX() - downX) + Math.abs(event.getRawY() - downY) > view.getSize() / 4) {
                    dragged = true;
                    state = new MovingBall();
                    // The popup would stay at the old place, so it closes as the drag moves.
                    hidePopup();
                    // The raw finger position becomes the stored position, then place() clamps it
                    // for the window.
                    position.setPosX((int) event.getRawX());
                    position.setPosY((int) event.getRawY());
                    place();
                    windowManager.updateViewLayout(view, params);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A release after a drag never counts as a click.
                if (dragged) {
                    dock((int) event.getRawX(), (int) event.getRawY());
                    settings.markDragBall();
                } else {
                    // Records the click kind and count before the popup is shown or hidden.
                    settings.markClickBall();
                    settings.countClick();
                    togglePopup();
                }
                return true;
            default:
                // Other actions, such as ACTION_CANCEL, return false, so a cancelled drag is not
                // docked.
                return false;
        }
    }

    /**
     * Snaps to the edge the point resolves to and saves the place.
     */
    private void dock(int x, int y) {
        // AssistPosition picks the side from the release point.
        OperateCenterConfig.PopWinPosition side = position.resolvePosition(x, y);
        // Left or right moves x to 0 or the screen width and other sides keep the release x;
        // place() then pulls a right-edge x back by the ball's size.
        position.setPosX(side == OperateCenterConfig.PopWinPosition.POS_LEFT ? 0
                : side == OperateCenterConfig.PopWinPosition.POS_RIGHT ? position.getScreenW() : x);
        // Top or bottom moves y to 0 or the screen height; other sides keep the release y, clamped
        // the same way by place().
        position.setPosY(side == OperateCenterConfig.PopWinPosition.POS_TOP ? 0
                : side == OperateCenterConfig.PopWinPosition.POS_BOTTOM ? position.getScreenH() : y);
        // Saved before place(), so the stored values are the unclamped edge positions.
        position.savePosition();
        state = new EdgeBall();
        place();
        windowManager.updateViewLayout(view, params);
    }

    /**
     * A tap while the popup shows closes it instead of opening a second one.
     */
    private void togglePopup() {
        if (popup != null) {
            hidePopup();
            return;
        }
        popup = new TextView(activity);
        // The background comes from the position helper, then adjustPopup gets the state before
        // the popup's place and size are read.
        popup.setBackgroundResource(position.layoutPopup(view));
        popup.setTextColor(Color.WHITE);
        position.adjustPopup(state);
        // The name is read from the session when the popup opens.
        popup.setText(AppSession.getInstance().getUser().getName());
        // Uses the ball's window token so the popup belongs to the same activity.
        WindowManager.LayoutParams popupParams = position.createLayoutParams(params.token);
        popupParams.x = position.getPopX();
        popupParams.y = position.getPopY();
        popupParams.width = position.getPopWidth();
        popupParams.height = position.getPopHeight();
        windowManager.addView(popup, popupParams);
        // Hides the popup after POPUP_MILLIS if it is still open; hidePopup does nothing if it is
        // already gone.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hidePopup();
            }
        }, POPUP_MILLIS);
    }

    private void hidePopup() {
        if (popup != null) {
            // Removed at once and the field cleared, so later hides do nothing.
            windowManager.removeViewImmediate(popup);
            popup = null;
        }
    }
}
