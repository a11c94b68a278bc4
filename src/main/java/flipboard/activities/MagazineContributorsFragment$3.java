/*
 * Handles the Remove action of the contributor-removal snackbar. The chosen contributor leaves the
 * adapter's lists at once and is parked in the fragment's pendingContributor, and a second
 * snackbar with an undo action stays up. Nothing is sent yet; commitPendingRemoval, which onPause
 * calls, sends the request.
 */
package flipboard.activities;

import android.content.Context;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.listeners.ActionClickListener;

import flipboard.app.R;
import flipboard.model.Commentary;
import flipboard.service.FlipboardManager;

/**
 * Takes the contributor out of the list and keeps it pending until the removal is committed.
 */
class MagazineContributorsFragment$3 implements ActionClickListener {
    final MagazineContributorsFragment fragment;
    final Commentary commentary;

    MagazineContributorsFragment$3(MagazineContributorsFragment fragment, Commentary commentary) {
        this.fragment = fragment;
        this.commentary = commentary;
    }

    @Override
    public final void onActionClicked(Snackbar snackbarClicked) {
        fragment.pendingContributor = commentary;
        // Both lists are edited: visibleItems is what the list shows now, and items is what a
        // later search draws from, so the row stays gone after filtering.
        fragment.adapter.visibleItems.remove(commentary);
        fragment.adapter.items.remove(commentary);
        fragment.adapter.notifyDataSetChanged();

        Snackbar snackbar = Snackbar.with((Context) fragment.getActivity());
        // Indefinite duration, with swipe dismissal turned off below, keeps the undo offer on
        // screen.
        snackbar.duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE);
        Snackbar titled = snackbar.text(R.string.section_contributors_removed_snackbar_title);
        titled.textTypeface(FlipboardManager.instance.typeface);
        Snackbar withAction = titled.actionLabel(R.string.section_contributors_removed_snackbar_undo).actionColorResource(R.color.suggested_people_footer_text);
        withAction.actionLabelTypeface(FlipboardManager.instance.typeface);
        // Undo clicks go to $5 and snackbar events to $4, both holding this fragment.
        withAction.actionListener(new MagazineContributorsFragment$5(fragment));
        withAction.eventListener(new MagazineContributorsFragment$4(fragment));
        Snackbar attached = withAction.attachToAbsListView(fragment.contributorsListView);
        attached.swipeToDismiss(false);
        SnackbarManager.show(attached);
    }
}
