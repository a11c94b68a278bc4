/*
 * Posted to the UI thread after a cover reset succeeds; reloads the section by its remote id,
 * unless the fragment has lost its activity by then.
 */
package flipboard.gui.section;

import flipboard.activities.FeedActivity;

class SectionFragment$48$1 implements Runnable {
    final SectionFragment$48 outer;

    SectionFragment$48$1(SectionFragment$48 sectionFragment$48) {
        this.outer = sectionFragment$48;
    }

    @Override
    public void run() {
        FeedActivity activity = (FeedActivity) this.outer.fragment.getActivity();
        if (activity != null) {
            activity.refreshSection(this.outer.fragment.section.tocSection.remoteid);
        }
    }
}
