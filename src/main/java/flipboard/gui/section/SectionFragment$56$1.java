/*
 * Runnable that SectionFragment$56 posts to the UI thread when audio becomes active, so
 * updateScrubber runs there.
 */
package flipboard.gui.section;

class SectionFragment$56$1 implements Runnable {
    final SectionFragment$56 audioObserver;

    SectionFragment$56$1(SectionFragment$56 sectionFragment$56) {
        this.audioObserver = sectionFragment$56;
    }

    @Override
    public void run() {
        this.audioObserver.fragment.updateScrubber();
    }
}
