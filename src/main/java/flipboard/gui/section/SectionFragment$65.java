/*
 * Confirmation handler for removing a contributor from the fragment's section. The positive button
 * calls removeContributor with the stored title and commentary. The result goes to
 * SectionFragment$65$1, which reads the magazine to decide what happens next.
 */
package flipboard.gui.section;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.model.Commentary;
import flipboard.model.Magazine;

class SectionFragment$65 extends FLDialogAdapter {
    final SectionFragment fragment;
    final Magazine magazine;
    final Commentary commentary;
    final String title;

    SectionFragment$65(SectionFragment sectionFragment, String str, Commentary commentary, Magazine magazine) {
        this.fragment = sectionFragment;
        this.title = str;
        this.commentary = commentary;
        this.magazine = magazine;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        this.fragment.section.removeContributor(this.title, this.commentary, new SectionFragment$65$1(this));
    }
}
