/*
 * Flip-event handler that lets the fragment load more items when needed, then prefetches items for
 * the flipped-to index from the groups.
 */
package flipboard.gui.section;

import flipboard.app.flipping.FlipUtil;

import rx.functions.Action1;

class SectionFragment$29 implements Action1<FlipUtil.FlipEvent> {
    final SectionFragment fragment;

    SectionFragment$29(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(FlipUtil.FlipEvent flipEvent) {
        fragment.maybeLoadMore();
        SectionFragment.prefetchItems(flipEvent.index, fragment.groups);
    }
}
