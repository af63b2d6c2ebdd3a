package data;

/**
 * Told when a FetchDataTask has finished, whatever its outcome.
 */
public interface FetchCallback {
    /**
     * Called on the main thread, also when every attempt failed.
     */
    void goToMain();
}
