/*
 * Deferred factory that returns the section's item observable each time it is called.
 */
package flipboard.gui.section;

import rx.functions.Func0;

class SectionFragment$20 implements Func0 {
    final SectionFragment fragment;

    SectionFragment$20(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object call() {
        return fragment.section.observeItems();
    }
}
