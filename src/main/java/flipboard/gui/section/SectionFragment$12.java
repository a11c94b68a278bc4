/*
 * Runnable wrapper so showSectionCover can be scheduled; running it only calls that method.
 */
package flipboard.gui.section;

class SectionFragment$12 implements Runnable {
    final SectionFragment fragment;

    SectionFragment$12(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showSectionCover();
    }
}
