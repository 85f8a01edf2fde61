package cn.m4399.operate.control.anti;

/**
 * What an anti-addiction button does, by the server's func name.
 */
public enum AntiAction {
    EXIT_GAME,
    IMPROVE_INFO,
    SWITCH_ACCOUNT,
    CLOSE_POPUP,
    /**
     * A func this SDK does not know: the button does nothing.
     */
    NONE;

    /**
     * Matches case-insensitively, so "exit_game" gives EXIT_GAME; a null or unknown func gives
     * NONE.
     */
    public static AntiAction fromFunc(String func) {
        for (AntiAction action : values()) {
            if (action.name().equalsIgnoreCase(func)) {
                return action;
            }
        }
        return NONE;
    }
}
