package flipboard.activities;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.listeners.EventListenerAdapter;

/**
 * Once the removal notice is gone, the removal can no longer be undone and is sent. After an undo
 * nothing is pending, so nothing is sent.
 */
class MagazineContributorsFragment$4 extends EventListenerAdapter {
    final MagazineContributorsFragment fragment;

    MagazineContributorsFragment$4(MagazineContributorsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismissed(Snackbar snackbar) {
        fragment.commitPendingRemoval();
    }
}
