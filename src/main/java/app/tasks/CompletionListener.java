/*
 * Listener interface with one method taking a Task; it has the same shape as CompletionHandler but
 * is a separate type.
 */
package app.tasks;

public interface CompletionListener<TResult> {
    void onComplete(Task<TResult> task);
}
