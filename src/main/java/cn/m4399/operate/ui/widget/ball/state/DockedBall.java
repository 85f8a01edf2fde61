package cn.m4399.operate.ui.widget.ball.state;

/**
 * The ball's state: Resting half off its edge after a while untouched.
 */
public class DockedBall extends BallState {
}
