/*
 * Moves the scrubber and the fragment back to the first page and, if an ad manager exists, reports
 * that navigation after the next render.
 */
package flipboard.gui.section;

class SectionFragment$43 implements Runnable {
    final SectionFragment fragment;
    final SectionScrubber scrubber;

    SectionFragment$43(SectionFragment sectionFragment, SectionScrubber sectionScrubber) {
        this.fragment = sectionFragment;
        this.scrubber = sectionScrubber;
    }

    @Override
    public void run() {
        this.scrubber.setPosition(0);
        this.fragment.setCurrentPageIndex(0);
        if (this.fragment.adManager != null) {
            // Read after setCurrentPageIndex(0) and captured, so the deferred report carries the
            // page set here.
            int i = this.fragment.currentPageIndex;
            this.fragment.flipboardManager.runOnUiThreadAfterRender("SectionFragment:onLeftScrubberLabelClicked:runOnUIThreadAfterRender:run", new SectionFragment$43$1(this, i));
        }
    }
}
