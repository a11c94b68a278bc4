/*
 * Installs a batch of (group, child generator) pairs into the fragment and its flip views, either
 * appending them or, when prepend is set, inserting them at the front in order. It hides the
 * loading page first and, after the batch, applies the fragment's requested initial page once.
 */
package flipboard.gui.section;

import android.util.Pair;

import flipboard.app.flipping.FlipTransitionViews;
import flipboard.app.flipping.FlippingContainer;

import java.util.List;

import rx.functions.Action1;

class SectionFragment$38 implements Action1 {
    final SectionFragment fragment;
    /**
     * index survives between calls, so a later prepended batch continues from where the previous
     * one stopped.
     */
    int index = 0;
    final boolean prepend;

    SectionFragment$38(SectionFragment sectionFragment, boolean z) {
        this.fragment = sectionFragment;
        this.prepend = z;
    }

    @Override
    public void call(Object obj) {
        List<Pair> list = (List) obj;
        this.fragment.hideLoadingPage();
        FlipTransitionViews flipTransitionViews = this.fragment.flipViews;
        for (Pair pair : list) {
            Group group = (Group) pair.first;
            // Without flip views the groups are skipped entirely: they are neither added to the
            // fragment nor counted.
            if (flipTransitionViews != null) {
                if (this.prepend) {
                    this.fragment.addGroupAt(this.index, group);
                    flipTransitionViews.addFlippableView(this.index, null, (FlippingContainer.ChildGenerator) pair.second);
                } else {
                    this.fragment.addGroup(group);
                    flipTransitionViews.addFlippableView(-1, null, (FlippingContainer.ChildGenerator) pair.second);
                }
                this.index++;
                // A page inserted at or before the current page shifts it by one, e.g. current
                // page 2 with an insert at 0 becomes 3, so the same page stays current.
                if (this.prepend && this.index - 1 <= this.fragment.currentPageIndex) {
                    this.fragment.currentPageIndex++;
                }
            }
        }
        if (!this.fragment.initialPageApplied) {
            this.fragment.initialPageApplied = true;
            // The initial page is used only if it falls within the groups now present; since
            // initialPageApplied is already true, an out-of-range index is dropped for good.
            if (this.fragment.initialPageIndex >= 0 && this.fragment.initialPageIndex < this.fragment.groups.size()) {
                this.fragment.setCurrentPageIndex(this.fragment.initialPageIndex);
                if (flipTransitionViews != null) {
                    flipTransitionViews.setCurrentViewIndex(this.fragment.initialPageIndex);
                }
            }
        }
    }
}
