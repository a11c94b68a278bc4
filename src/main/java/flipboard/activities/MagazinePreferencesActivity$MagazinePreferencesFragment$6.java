/*
 * Observes the request that resets the magazine cover. On success it logs the server's response
 * and shows the saved toast; on failure it only logs the message, so the user sees no feedback.
 */
package flipboard.activities;

import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.util.ShareHelper;

import java.util.Map;

class MagazinePreferencesActivity$MagazinePreferencesFragment$6 implements Flap$TypedResultObserver {
    final MagazinePreferencesActivity$MagazinePreferencesFragment fragment;

    MagazinePreferencesActivity$MagazinePreferencesFragment$6(MagazinePreferencesActivity$MagazinePreferencesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        Map map = (Map) result;
        ShareHelper.log.info("successfully reseted the cover - %s", map);
        // The magazine-saved message is reused as the confirmation for the cover reset.
        FLToast.show(this.fragment.activity, this.fragment.activity.getString(R.string.magazine_saved_toast));
    }

    @Override
    public final void onFailure(String message) {
        ShareHelper.log.info("reseting the magazine cover has failed %s", message);
    }

}
