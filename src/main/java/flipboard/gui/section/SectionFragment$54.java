/*
 * Runnable that discards the ad at the stored index through the fragment's adManager, passing
 * true, and does nothing while adManager is null.
 */
package flipboard.gui.section;

class SectionFragment$54 implements Runnable {
    final SectionFragment fragment;
    final int index;

    SectionFragment$54(SectionFragment sectionFragment, int i) {
        this.fragment = sectionFragment;
        this.index = i;
    }

    @Override
    public void run() {
        if (this.fragment.adManager != null) {
            this.fragment.adManager.discardAd(this.index, true);
        }
    }
}
