package cn.m4399.operate.control.anti;

/**
 * What the anti-addiction notices report back.
 */
interface AntiCallback {
    /**
     * AntiAddiction only logs this; polling goes on either way.
     */
    void onDialogDismissed();

    /**
     * The user left the game or its account.
     */
    void onUserLeave();
}
