/*
 * Reports navigation to the page index captured at scheduling; adManager is not checked again
 * here, as it was non-null when this task was scheduled.
 */
package flipboard.gui.section;

class SectionFragment$44$1 implements Runnable {
    final SectionFragment$44 outer;
    final int currentPageIndex;

    SectionFragment$44$1(SectionFragment$44 sectionFragment$44, int i) {
        this.outer = sectionFragment$44;
        this.currentPageIndex = i;
    }

    @Override
    public void run() {
        this.outer.fragment.adManager.onNavigationAction(this.currentPageIndex);
    }
}
