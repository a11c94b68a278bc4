package flipboard.activities;

import android.content.Context;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.Snackbar$SnackbarDuration;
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

    /**
     * Takes the row out of both lists so the filtered and full views agree. The server call waits
     * until commitPendingRemoval runs.
     */
    @Override
    public final void a() {
        fragment.pendingContributor = commentary;
        fragment.adapter.visibleItems.remove(commentary);
        fragment.adapter.items.remove(commentary);
        fragment.adapter.notifyDataSetChanged();

        Snackbar snackbar = Snackbar.with((Context) fragment.getActivity());
        // Indefinite length keeps the removal notice up until it is dismissed or acted on, instead
        // of timing out.
        snackbar.a = Snackbar$SnackbarDuration.LENGTH_INDEFINITE;
        Snackbar titled = snackbar.a().a(R.string.section_contributors_removed_snackbar_title).b();
        titled.g = FlipboardManager.instance.typeface;
        Snackbar withAction = titled.b(R.string.section_contributors_removed_snackbar_undo).c(2131820565);
        withAction.h = FlipboardManager.instance.typeface;
        withAction.e = new MagazineContributorsFragment$5(fragment);
        withAction.f = new MagazineContributorsFragment$4(fragment);
        Snackbar attached = withAction.a(fragment.contributorsListView);
        attached.j = false;
        SnackbarManager.show(attached);
    }
}
