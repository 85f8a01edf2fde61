/*
 * Reads and writes per-prefix flags for the assist ball through AppSession as strings: whether the
 * ball was dragged or clicked, whether this is the first start, and a click count for each day.
 * Every key begins with the current prefix, so calling setKeyPrefix sends later reads and writes
 * to a separate set of values.
 */
package cn.m4399.operate.ui.widget.ball;

import cn.m4399.operate.core.AppSession;

import java.util.Calendar;

public class BallSettings {
    private String keyPrefix;

    public BallSettings(String keyPrefix) {
        this.keyPrefix = keyPrefix;
    }

    public void setKeyPrefix(String keyPrefix) {
        this.keyPrefix = keyPrefix;
    }

    public boolean isDragBall() {
        // Boolean.parseBoolean gives true only for "true" (ignoring case), so a missing key falls
        // back to the given default.
        return Boolean.parseBoolean(AppSession.getInstance().getValue(keyPrefix + "DRAG_BALL", "false"));
    }

    public boolean isFistStart() {
        return Boolean.parseBoolean(AppSession.getInstance().getValue(keyPrefix + "FIST_START", "true"));
    }

    /**
     * True while today's counter is below 3. The date key uses Calendar.MONTH, which starts at 0,
     * the same as countClick, so both methods address the same key.
     */
    public boolean isClickBelowLimit() {
        Calendar calendar = Calendar.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append(calendar.get(Calendar.YEAR));
        sb.append('-');
        sb.append(calendar.get(Calendar.MONTH));
        sb.append('-');
        sb.append(calendar.get(Calendar.DAY_OF_MONTH));
        return Integer.parseInt(AppSession.getInstance().getValue(keyPrefix + "CLICK_CLOCK_SATE" + sb.toString(), "0")) < 3;
    }

    public void markClickBall() {
        AppSession.getInstance().putValue(keyPrefix + "CLICK_BALL", "true");
    }

    public void markDragBall() {
        AppSession.getInstance().putValue(keyPrefix + "DRAG_BALL", "true");
    }

    public void clearFistStart() {
        AppSession.getInstance().putValue(keyPrefix + "FIST_START", "false");
    }

    public void countClick() {
        Calendar calendar = Calendar.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append(calendar.get(Calendar.YEAR));
        sb.append('-');
        sb.append(calendar.get(Calendar.MONTH));
        sb.append('-');
        sb.append(calendar.get(Calendar.DAY_OF_MONTH));
        // Read-increment-write with no locking: the first click of a day reads the default "0" and
        // stores "1".
        int count = Integer.parseInt(AppSession.getInstance().getValue(keyPrefix + "CLICK_CLOCK_SATE" + sb.toString(), "0")) + 1;
        AppSession.getInstance().putValue(keyPrefix + "CLICK_CLOCK_SATE" + sb.toString(), count + "");
    }

    public boolean isClickBall() {
        return Boolean.parseBoolean(AppSession.getInstance().getValue(keyPrefix + "CLICK_BALL", "false"));
    }
}
