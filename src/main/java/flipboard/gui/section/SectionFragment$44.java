/*
 * Moves the scrubber and the fragment to the given position and, if an ad manager exists,
 * schedules a report of that navigation for after the next render.
 */
package flipboard.gui.section;

class SectionFragment$44 implements Runnable {
    final SectionFragment fragment;
    final int position;
    final SectionScrubber scrubber;

    SectionFragment$44(SectionFragment sectionFragment, SectionScrubber sectionScrubber, int i) {
        this.fragment = sectionFragment;
        this.scrubber = sectionScrubber;
        this.position = i;
    }

    @Override
    public void run() {
        this.scrubber.setPosition(this.position);
        this.fragment.setCurrentPageIndex(this.position);
        if (this.fragment.adManager != null) {
            // The index is read back from the fragment after setCurrentPageIndex rather than using
            // position, so the report carries the value the fragment actually holds.
            int i = this.fragment.currentPageIndex;
            this.fragment.flipboardManager.runOnUiThreadAfterRender("SectionFragment:onRightScrubberLabelClicked:runOnUIThreadAfterRender:run", new SectionFragment$44$1(this, i));
        }
    }
}
