package flipboard.service;

/**
 * Hears the outcome of an account request (login, create, update). onError gets the server's
 * error code, or 0 when the request failed without one.
 */
public abstract class Flap$AccountRequestObserver<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(int status, String message);

    /**
     * The server is down for maintenance (HTTP 418), so the request was not carried out.
     */
    public void onCancel() {
        FlipboardManager.instance.onServiceDownForMaintenance();
    }
}
