package cn.m4399.operate.runtime;

/**
 * Whether the SDK's environment was set up in this process. A killed and restored process starts
 * with fresh classes, so it reads as invalid until init succeeds again.
 */
public final class ProcessState {
    /**
     * Starts false, so every new process reads invalid until setValid(true).
     */
    private static boolean valid;

    private ProcessState() {
    }

    public static boolean isInvalid() {
        return !valid;
    }

    public static void setValid(boolean valid) {
        ProcessState.valid = valid;
    }
}
