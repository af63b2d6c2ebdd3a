/*
 * Producer side of a TaskImpl. Each setter marks the task complete and stores an outcome under the
 * task's lock, then dispatches its listeners after the lock is released. The set methods call
 * checkNotComplete first, while trySetException just returns if the task already finished.
 */
package app.tasks;

public final class TaskCompletionSource<TResult> {

    public final TaskImpl<TResult> task = new TaskImpl<>();

    public final void setException(Exception exception) {
        TaskImpl<TResult> task = this.task;
        synchronized (task.lock) {
            task.checkNotComplete();
            task.complete = true;
            task.exception = exception;
        }
        task.listeners.dispatch(task);
    }

    public final void setResult() {
        TaskImpl<TResult> task = this.task;
        synchronized (task.lock) {
            task.checkNotComplete();
            task.complete = true;
            // setResult takes no argument, so a task completed through it always holds a null
            // result.
            task.result = null;
        }
        task.listeners.dispatch(task);
    }

    public final void trySetException(Exception exception) {
        TaskImpl<TResult> task = this.task;
        // This null check runs before the lock is taken, so a null exception never marks the task
        // complete.
        if (exception == null) {
            throw new NullPointerException("Exception must not be null");
        }
        synchronized (task.lock) {
            if (task.complete) {
                return;
            }
            task.complete = true;
            task.exception = exception;
        }
        task.listeners.dispatch(task);
    }
}
