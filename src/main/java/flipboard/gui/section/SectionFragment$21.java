/*
 * Adds prepared pages to the flip views when the signal arrives. Each slot pairs a page, possibly
 * null, with its group. A ready page is set up now, and each slot also gets a $21$1 generator that
 * can build the page later. Afterwards the current index is clamped to the last group, the
 * scrubber is resized and moved, and item observation is subscribed again.
 */
package flipboard.gui.section;

import flipboard.app.flipping.FlipUtil;
import flipboard.app.flipping.FlippingContainer;

import java.util.List;

import rx.functions.Action1;

class SectionFragment$21 implements Action1 {
    final SectionFragment fragment;
    final List finalPages;
    final List finalPagesToAdd;

    SectionFragment$21(SectionFragment fragment, List finalPages, List finalPagesToAdd) {
        this.fragment = fragment;
        this.finalPages = finalPages;
        this.finalPagesToAdd = finalPagesToAdd;
    }

    @Override
    public void call(Object o) {
        int i = 0;
        // finalPagesToAdd must have at least as many entries as finalPages, since both are read at
        // the same index.
        while (i < finalPages.size()) {
            SectionPage page = (SectionPage) finalPages.get(i);
            Group g = (Group) finalPagesToAdd.get(i);
            FlippingContainer.ChildGenerator generator = new SectionFragment$21$1(this, g);
            if (page != null) {
                page.setIsOpenedFromThirdParty(fragment.openedFromThirdParty);
                page.bindToolbar(fragment.titleClickListener);
                FlipUtil.initPage(page, fragment.userVisible, i - fragment.getCurrentPageIndex());
                page.applyItems();
            }
            fragment.flipViews.addFlippableView(i, page, generator);
            i++;
        }
        // Clamps the index to the last group, for example 7 with 5 groups becomes 4; with no
        // groups it becomes -1.
        fragment.setCurrentPageIndex(Math.min(fragment.currentPageIndex, fragment.groups.size() - 1));
        fragment.flipViews.setCurrentViewIndex(fragment.currentPageIndex);
        fragment.setScrubberPages(fragment.groups.size());
        fragment.setScrubberPosition(fragment.currentPageIndex);
        fragment.section.observeItems().subscribe();
    }
}
