/*
 * Callback interface whose single method is handed a task when it completes.
 */
package app.tasks;

public interface CompletionHandler<TResult> {
    void onComplete(Task<TResult> task);
}
