package rentebex.listeners;

import rentebex.activitys.AlertDialog;

public interface DialogListener {
    /**
     * The dialog that was confirmed is passed in.
     */
    void onSure(AlertDialog dialog);

    /**
     * The dialog was cancelled.
     */
    void onChannel();
}
