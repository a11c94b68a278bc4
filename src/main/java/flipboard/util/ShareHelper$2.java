package flipboard.util;

import flipboard.service.Flap$TypedResultObserver;

import java.util.Map;

/**
 * Handles the result of adding a contributor or moving a magazine. Both outcomes are only logged, and nothing else
 * reacts.
 */
final class ShareHelper$2 implements Flap$TypedResultObserver {
    ShareHelper$2() {
    }

    @Override
    public final void onSuccess(Object map) {
        Log.mainLog.info("success: %s", (Map) map);
    }

    @Override
    public final void onFailure(String errorMsg) {
        Log.mainLog.info("failure: %s", errorMsg);
    }
}
