package cn.m4399.operate.ui.widget.ball.state;

/**
 * The ball's state: Snapped to an edge after a drag.
 */
public class EdgeBall extends BallState {
}
