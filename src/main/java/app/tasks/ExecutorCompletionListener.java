/*
 * Forwards a task's completion to a CompletionHandler by posting a DispatchRunnable onto the given
 * executor, not by running the handler on the completing thread. The handler check is made under
 * lock, and the post happens after the lock is released.
 */
package app.tasks;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;

public final class ExecutorCompletionListener<TResult> implements CompletionListener<TResult> {

    public final Object lock = new Object();
    public final Executor executor;
    @Nullable
    public final CompletionHandler<TResult> listener;

    public ExecutorCompletionListener(MainThreadExecutor executor, CompletionHandler completeHandler) {
        this.executor = executor;
        this.listener = completeHandler;
    }

    @Override
    public final void onComplete(Task<TResult> task) {

        synchronized (lock) {
            // With no handler there is nothing to deliver, so nothing is posted.
            if (listener == null) {
                return;
            }
        }

        executor.execute(new DispatchRunnable(this, task, 3));
    }
}
