package app.tasks;

/**
 * Hands a completed task to a listener's handler, if the handler is still set; kind tags the
 * sort of completion.
 */
public final class DispatchRunnable<TResult> implements Runnable {
    public final ExecutorCompletionListener<TResult> listener;
    public final Task<TResult> task;
    public final int kind;

    public DispatchRunnable(ExecutorCompletionListener<TResult> listener, Task<TResult> task, int kind) {
        this.listener = listener;
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The handler is checked and called under the listener's lock, so it is called only if
        // still set when this runs.
        synchronized (listener.lock) {
            if (listener.listener != null) {
                listener.listener.onComplete(task);
            }
        }
    }
}
