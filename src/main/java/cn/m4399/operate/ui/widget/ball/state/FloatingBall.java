package cn.m4399.operate.ui.widget.ball.state;

/**
 * The ball's state: Shown whole, away from the edge.
 */
public class FloatingBall extends BallState {
}
