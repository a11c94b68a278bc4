/*
 * Runnable that finishes the given activity. SectionFragment$65$1 posts it to the UI thread when a
 * contributor removal leaves the magazine hidden.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;

class SectionFragment$65$1$1 implements Runnable {
    final FlipboardActivity activity;
    final SectionFragment$65$1 resultObserver;

    SectionFragment$65$1$1(SectionFragment$65$1 sectionFragment$65$1, FlipboardActivity flipboardActivity) {
        this.resultObserver = sectionFragment$65$1;
        this.activity = flipboardActivity;
    }

    @Override
    public void run() {
        this.activity.finish();
    }
}
