package cn.m4399.operate.ui.widget.ball.state;

/**
 * The ball's state: Being dragged.
 */
public class MovingBall extends BallState {
}
