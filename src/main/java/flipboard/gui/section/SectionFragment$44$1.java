package flipboard.gui.section;

/**
 * Reports the page index captured when the right label was clicked.
 */
class SectionFragment$44$1 implements Runnable {
    final SectionFragment$44 this$1;
    final int val$currentPageIndex;

    SectionFragment$44$1(SectionFragment$44 sectionFragment$44, int i) {
        this.this$1 = sectionFragment$44;
        this.val$currentPageIndex = i;
    }

    @Override
    public void run() {
        this.this$1.fragment.adManager.onNavigationAction(this.val$currentPageIndex);
    }
}
