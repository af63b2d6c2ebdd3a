/*
 * Minimal base for an asynchronous result that can only report whether it has finished.
 */
package app.tasks;

public abstract class Task<TResult> {
    public abstract boolean isComplete();
}
