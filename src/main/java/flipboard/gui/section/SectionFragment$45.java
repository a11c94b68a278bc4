/*
 * Reports navigation to the captured page to the fragment's ad manager, without checking that
 * adManager is non-null.
 */
package flipboard.gui.section;

class SectionFragment$45 implements Runnable {
    final SectionFragment fragment;
    final int page;

    SectionFragment$45(SectionFragment sectionFragment, int i) {
        this.fragment = sectionFragment;
        this.page = i;
    }

    @Override
    public void run() {
        this.fragment.adManager.onNavigationAction(this.page);
    }
}
