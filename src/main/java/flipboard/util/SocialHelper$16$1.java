/*
 * Observes the flag request sent by SocialHelper$16. It logs the flagged item's id at info level
 * on success and at warn level on failure; the error text itself is not logged.
 */
package flipboard.util;

import flipboard.service.Flap$TypedResultObserver;

class SocialHelper$16$1 implements Flap$TypedResultObserver {
    final SocialHelper$16 outer;

    SocialHelper$16$1(SocialHelper$16 anonymousClass16) {
        this.outer = anonymousClass16;
    }

    @Override
    public final void onSuccess(Object obj) {
        SocialHelper.log.info("successfully flagged item %s ", this.outer.item.id);
    }

    @Override
    public final void onFailure(String error) {
        Log.mainLog.warn("failed to flag %s ", this.outer.item.id);
    }
}
