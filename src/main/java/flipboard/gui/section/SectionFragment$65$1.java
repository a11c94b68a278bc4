/*
 * Receives the result of removing a contributor and updates the screen to match.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlipboardManager;

class SectionFragment$65$1 implements Flap$TypedResultObserver {
    final SectionFragment$65 dialogAdapter;

    SectionFragment$65$1(SectionFragment$65 sectionFragment$65) {
        this.dialogAdapter = sectionFragment$65;
    }

    @Override
    public final void onFailure(String str) {
        FlipboardActivity flipboardActivity = (FlipboardActivity) this.dialogAdapter.fragment.getActivity();
        // The error toast appears only while the activity exists and is resumed.
        if (flipboardActivity != null && flipboardActivity.resumed) {
            FLToast.showError(flipboardActivity, flipboardActivity.getString(R.string.error_generic));
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        // Magazines are fetched again first. If the magazine is still visible, the section is
        // fetched again with true; otherwise a resumed activity is finished on the UI thread.
        FlipboardManager.instance.user.fetchMagazines();
        if (this.dialogAdapter.magazine.isMagazineVisible()) {
            this.dialogAdapter.fragment.section.fetch(true, null, null);
            return;
        }
        FlipboardActivity flipboardActivity = (FlipboardActivity) this.dialogAdapter.fragment.getActivity();
        // A null or paused activity is left as it is.
        if (flipboardActivity != null && flipboardActivity.resumed) {
            FlipboardManager.instance.runOnUiThread(new SectionFragment$65$1$1(this, flipboardActivity));
        }
    }
}
