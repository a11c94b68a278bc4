package flipboard.util;

/**
 * Receives one value, e.g. each live activity of a class or the result of a request.
 */
public interface Callback<T> {
    void onResult(T value);
}
