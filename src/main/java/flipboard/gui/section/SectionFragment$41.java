/*
 * Returns the section's item observable, looked up through the fragment's current section each
 * time it is called.
 */
package flipboard.gui.section;

import rx.functions.Func0;

class SectionFragment$41 implements Func0 {
    final SectionFragment fragment;

    SectionFragment$41(SectionFragment sectionFragment) {
        this.fragment = sectionFragment;
    }

    @Override
    public Object call() {
        return this.fragment.section.observeItems();
    }
}
