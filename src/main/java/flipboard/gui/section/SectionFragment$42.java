/*
 * Reports navigation to the captured page to the fragment's ad manager, if one exists when the
 * task runs; otherwise it does nothing.
 */
package flipboard.gui.section;

class SectionFragment$42 implements Runnable {
    final SectionFragment fragment;
    final int page;

    SectionFragment$42(SectionFragment sectionFragment, int i) {
        this.fragment = sectionFragment;
        this.page = i;
    }

    @Override
    public void run() {
        if (this.fragment.adManager != null) {
            this.fragment.adManager.onNavigationAction(this.page);
        }
    }
}
