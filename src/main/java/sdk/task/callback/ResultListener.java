/*
 * Callback interface through which an SDK task hands its Result to the caller.
 */
package sdk.task.callback;

public interface ResultListener {
    void onResult(Result result);
}
