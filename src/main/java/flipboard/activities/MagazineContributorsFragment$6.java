/*
 * Receives the result of the contributor removal sent by commitPendingRemoval. Success needs no
 * work because the row was already taken out locally. On failure a toast appears only while the
 * activity is still resumed, and the adapter rebuilds its rows from the section's contributor
 * list.
 */
package flipboard.activities;

import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlipboardManager;

class MagazineContributorsFragment$6 implements Flap$TypedResultObserver {
    final MagazineContributorsFragment fragment;

    MagazineContributorsFragment$6(MagazineContributorsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
    }

    @Override
    public final void onFailure(final String errorMessage) {
        FlipboardActivity flipboardActivity = (FlipboardActivity) this.fragment.getActivity();
        if (flipboardActivity != null && flipboardActivity.resumed) {
            FLToast.show(flipboardActivity, flipboardActivity.getString(R.string.failed_to_remove_contributor));
        }
        this.fragment.adapter.loadSection(this.fragment.section);
        // The refresh goes through runOnUiThread so notifyDataSetChanged runs on the UI thread.
        FlipboardManager.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.adapter.notifyDataSetChanged();
            }
        });
    }
}
