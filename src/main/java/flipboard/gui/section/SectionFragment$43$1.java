/*
 * Reports navigation to the page index captured at scheduling; adManager is not checked again
 * here, as it was non-null when this task was scheduled.
 */
package flipboard.gui.section;

class SectionFragment$43$1 implements Runnable {
    final SectionFragment$43 outer;
    final int currentPageIndex;

    SectionFragment$43$1(SectionFragment$43 sectionFragment$43, int i) {
        this.outer = sectionFragment$43;
        this.currentPageIndex = i;
    }

    @Override
    public void run() {
        this.outer.fragment.adManager.onNavigationAction(this.currentPageIndex);
    }
}
