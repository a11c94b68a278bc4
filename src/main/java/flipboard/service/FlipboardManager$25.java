/*
 * First step of getting API tokens: when the client id request succeeds, it calls requestApiToken
 * with the same observer, so the caller sees only the token result.
 */
package flipboard.service;

import flipboard.util.Log;

class FlipboardManager$25 implements Flap$TypedResultObserver {
    final FlipboardManager manager;
    final Flap$TypedResultObserver observer;

    FlipboardManager$25(FlipboardManager flipboardManager, Flap$TypedResultObserver typedResultObserver) {
        this.manager = flipboardManager;
        this.observer = typedResultObserver;
    }

    @Override
    public final void onSuccess(Object message) {
        Log.logApi(Log.Level.DEBUG, "Got api client id");
        // The client id result itself is not used here.
        this.manager.requestApiToken(this.observer);
    }

    @Override
    public final void onFailure(String errorMessage) {
        // A client id failure goes straight to the caller, and no token request is made.
        if (this.observer != null) {
            this.observer.onFailure(errorMessage);
        }
    }
}
