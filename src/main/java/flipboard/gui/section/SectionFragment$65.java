package flipboard.gui.section;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.model.Commentary;
import flipboard.model.Magazine;

class SectionFragment$65 extends FLDialogAdapter {
    final SectionFragment fragment;
    final Magazine magazine;
    final Commentary val$commentary;
    final String val$title;

    SectionFragment$65(SectionFragment sectionFragment, String str, Commentary commentary, Magazine magazine) {
        this.fragment = sectionFragment;
        this.val$title = str;
        this.val$commentary = commentary;
        this.magazine = magazine;
    }

    /**
     * Confirm removes the commentary under this title. The result observer then refreshes the
     * section or closes the screen.
     */
    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        this.fragment.section.removeContributor(this.val$title, this.val$commentary, new SectionFragment$65$1(this));
    }
}
