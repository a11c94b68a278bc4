/*
 * Observer for a promote-to-cover request that only writes debug logs; the success result is cast
 * to Map, so any other result type throws ClassCastException.
 */
package flipboard.util;

import flipboard.service.Flap$TypedResultObserver;

import java.util.Map;

final class SocialHelper$18 implements Flap$TypedResultObserver {
    SocialHelper$18() {
    }

    @Override
    public final void onSuccess(Object o) {
        ShareHelper.log.debug("item has been successfully promoted to cover - %s", (Map) o);
    }

    @Override
    public final void onFailure(String error) {
        ShareHelper.log.debug("promoting to cover has failed %s", error);
    }
}
