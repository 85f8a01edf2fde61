package cn.m4399.ad.api;

/**
 * How an ad closes: by its close button, or by itself after a delay.
 */
public class AdCloseMode {
    private final boolean autoClosable;
    /**
     * Seconds before an auto-closable ad closes itself; no range is enforced here.
     */
    private final int delaySeconds;

    public AdCloseMode(boolean autoClosable, int delaySeconds) {
        this.autoClosable = autoClosable;
        this.delaySeconds = delaySeconds;
    }

    public boolean isAutoClosable() {
        return autoClosable;
    }

    public int getDelaySeconds() {
        return delaySeconds;
    }
}
