/*
 * IllegalStateException for task failures, with an optional message and cause, plus an unknown
 * code of 0.
 */
package app.tasks;

public final class TaskRuntimeException extends IllegalStateException {

    public static final int CODE_UNKNOWN;

    static {
        CODE_UNKNOWN = 0;
    }

    public TaskRuntimeException() {
    }

    public TaskRuntimeException(String str, Throwable th) {
        super(str, th);
    }
}
