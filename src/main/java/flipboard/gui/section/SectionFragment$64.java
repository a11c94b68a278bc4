/*
 * On the dialog's negative button, asks FlipboardManager to refresh the current user and clears
 * refreshPending and reloadPending, the flags SectionFragment$55 sets before a fetch.
 */
package flipboard.gui.section;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

class SectionFragment$64 extends FLDialogAdapter {
    final SectionFragment fragment;

    SectionFragment$64(SectionFragment sectionFragment) {
        this.fragment = sectionFragment;
    }

    @Override
    public final void onNegativeClick(DialogFragment dialogFragment) {
        this.fragment.flipboardManager.refreshUser(this.fragment.flipboardManager.user);
        this.fragment.refreshPending = false;
        this.fragment.reloadPending = false;
    }
}
