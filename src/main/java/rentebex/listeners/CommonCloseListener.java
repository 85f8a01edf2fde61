/*
 * Called once something the caller opened has been closed.
 */
package rentebex.listeners;

public interface CommonCloseListener {
    void onClose();
}
