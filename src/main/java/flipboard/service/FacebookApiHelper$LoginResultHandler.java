/*
 * Receives a login result: a token string that may be null, or an error.
 */
package flipboard.service;

public interface FacebookApiHelper$LoginResultHandler {
    void onSuccess(String str);

    void onError();
}
