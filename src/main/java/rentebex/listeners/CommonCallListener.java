/*
 * Reports whether a step, such as a platform's init, succeeded, and why not.
 */
package rentebex.listeners;

public interface CommonCallListener {
    void onSuccess();

    void onError(int code, String msg);
}
