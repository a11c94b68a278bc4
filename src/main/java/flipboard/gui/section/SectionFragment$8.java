/*
 * When run, asks the captured fragment to dismiss its fetch progress indicator.
 */
package flipboard.gui.section;

class SectionFragment$8 implements Runnable {
    final SectionFragment fragment;

    SectionFragment$8(SectionFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.dismissFetchProgress();
    }
}
