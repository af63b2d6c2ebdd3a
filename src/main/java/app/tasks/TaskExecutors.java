/*
 * Holds a single static MainThreadExecutor shared by every caller of this field.
 */
package app.tasks;

public final class TaskExecutors {

    public static final MainThreadExecutor MAIN_THREAD_EXECUTOR = new MainThreadExecutor();
}
