package flipboard.service;

/**
 * Hears the outcome of one flap request: onSuccess with the parsed reply, or onFailure with an
 * error message. Requests call it from their worker thread.
 */
public interface Flap$TypedResultObserver<T> {

    void onSuccess(T result);

    void onFailure(String message);
}
