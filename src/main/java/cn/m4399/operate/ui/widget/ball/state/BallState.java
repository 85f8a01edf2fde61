package cn.m4399.operate.ui.widget.ball.state;

/**
 * A state of the floating ball; the popup's offset depends on it.
 */
public abstract class BallState {
}
