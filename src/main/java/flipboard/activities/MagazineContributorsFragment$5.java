package flipboard.activities;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.listeners.ActionClickListener;

/**
 * Undo of a removal: drops the pending contributor and rebuilds the list from the section, which
 * still has it because nothing was sent yet.
 */
class MagazineContributorsFragment$5 implements ActionClickListener {
    final MagazineContributorsFragment fragment;

    MagazineContributorsFragment$5(MagazineContributorsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActionClicked(Snackbar snackbar) {
        fragment.pendingContributor = null;
        fragment.adapter.loadSection(fragment.section);
        fragment.adapter.notifyDataSetChanged();
    }
}
