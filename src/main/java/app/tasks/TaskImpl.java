package app.tasks;

import java.util.ArrayDeque;

/**
 * The task a TaskCompletionSource completes. State is read and written under lock.
 */
public final class TaskImpl<TResult> extends Task<TResult> {
    public final Object lock = new Object();
    public boolean complete;
    public TResult result;
    public Exception exception;
    public final ListenerQueue<TResult> listeners = new ListenerQueue<>();

    @Override
    public final boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    /** Called under lock before completing: a task completes only once. */
    public final void checkNotComplete() {
        if (complete) {
            throw new TaskRuntimeException("Task is already complete", null);
        }
    }

    /**
     * Runs the handler on the executor once the task completes, or at once when it already has.
     */
    public final TaskImpl<TResult> addOnCompleteListener(MainThreadExecutor executor, CompletionHandler<TResult> handler) {
        // Added before the completion check, so a task completing meanwhile still reaches it;
        // dispatch polls each listener off the queue, so it runs once.
        listeners.add(new ExecutorCompletionListener<TResult>(executor, handler));
        synchronized (lock) {
            if (!complete) {
                return this;
            }
        }
        // Dispatched outside the task lock.
        listeners.dispatch(this);
        return this;
    }

    /**
     * Listeners waiting for completion; dispatch hands the task to each one once and removes it.
     */
    public static final class ListenerQueue<TResult> {
        public final Object lock = new Object();
        public final ArrayDeque<CompletionListener<TResult>> queue = new ArrayDeque<>();

        public final void add(CompletionListener<TResult> listener) {
            synchronized (lock) {
                queue.add(listener);
            }
        }

        /**
         * Each listener is called outside the queue lock, so it may add listeners; the loop ends
         * when the queue is empty.
         */
        public final void dispatch(Task<TResult> task) {
            while (true) {
                CompletionListener<TResult> listener;
                synchronized (lock) {
                    listener = queue.poll();
                }
                if (listener == null) {
                    return;
                }
                listener.onComplete(task);
            }
        }
    }
}
