package sdk.task.callback;

/**
 * The outcome of an SDK task: success, a code and a message.
 */
public class Result {
    private final boolean success;
    private final int code;
    private final String message;

    /**
     * Fields are final, so a Result never changes after it is built; none of the three arguments
     * is checked.
     */
    public Result(boolean success, int code, String message) {
        this.success = success;
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "Result{success=" + success + ", code=" + code + ", message='" + message + "'}";
    }
}
