/*
 * Receives the API token response. It stores access_token and refresh_token on the manager, saves
 * them with saveApiTokens and then passes the full response map to the optional caller observer.
 * Failures are logged and forwarded.
 */
package flipboard.service;

import flipboard.toolbox.JavaUtil;

import java.util.Map;

class FlipboardManager$26 implements Flap$TypedResultObserver {
    final FlipboardManager manager;
    final Flap$TypedResultObserver observer;

    FlipboardManager$26(FlipboardManager flipboardManager, Flap$TypedResultObserver typedResultObserver) {
        this.manager = flipboardManager;
        this.observer = typedResultObserver;
    }

    @Override
    public final void onSuccess(Object message) {
        Map<Object, Object> map = (Map) message;
        // Both fields are overwritten even when a key is absent, with whatever JavaUtil.getString
        // returns for that key.
        this.manager.accessToken = JavaUtil.getString(map, "access_token");
        this.manager.refreshToken = JavaUtil.getString(map, "refresh_token");
        // Saved before the caller is notified, so the caller's success handler runs with the
        // tokens already stored.
        this.manager.saveApiTokens();
        if (this.observer != null) {
            this.observer.onSuccess(map);
        }
    }

    @Override
    public final void onFailure(String errorMessage) {
        FlipboardManager.log.error("failure when requesting api token %s", errorMessage);
        if (this.observer != null) {
            this.observer.onFailure(errorMessage);
        }
    }
}
