package flipboard.gui.section;

/**
 * Reports the page index captured when the left label was clicked.
 */
class SectionFragment$43$1 implements Runnable {
    final SectionFragment$43 this$1;
    final int val$currentPageIndex;

    SectionFragment$43$1(SectionFragment$43 sectionFragment$43, int i) {
        this.this$1 = sectionFragment$43;
        this.val$currentPageIndex = i;
    }

    @Override
    public void run() {
        this.this$1.fragment.adManager.onNavigationAction(this.val$currentPageIndex);
    }
}
