/*
 * Flip-event handler that keeps pages ahead of the reader, drives ad impressions and ad insertion,
 * and in owned sections marks the page just left as read.
 */
package flipboard.gui.section;

import flipboard.app.flipping.FlipTransitionViews;
import flipboard.app.flipping.FlipUtil;

import java.util.ArrayList;

import rx.functions.Action1;

class SectionFragment$22 implements Action1<FlipUtil.FlipEvent> {
    final SectionFragment fragment;
    final FlipTransitionViews flipViews;

    SectionFragment$22(SectionFragment fragment, FlipTransitionViews flipViews) {
        this.fragment = fragment;
        this.flipViews = flipViews;
    }

    @Override
    public void call(FlipUtil.FlipEvent flipEvent) {
        int index = fragment.currentPageIndex;
        int numberOfRunningFlips = flipViews.getRunningFlips();
        // Within three pages of the end, three more pages are added; with 10 groups, a flip to
        // index 7 or later triggers it.
        if (!(fragment.flipViews == null || flipEvent.index < fragment.groups.size() - 3)) {
            fragment.addPages(3, false, true);
        }
        if (fragment.adManager != null) {
            // An impression is counted only when at most one flip is running, using the index read
            // when the handler began.
            if (numberOfRunningFlips <= 1) {
                fragment.notifyAdImpression(index);
            }
            fragment.tryInsertAdPage(fragment.adManager);
        }
        if (fragment.ownedSection) {
            // mark the page that was just flipped away from
            int markIndex = fragment.currentPageIndex + (flipEvent.direction == FlipUtil.Direction.NEXT ? -1 : 1);
            ArrayList<Group> pagesToBeMarked = new ArrayList(fragment.groups);
            fragment.markPageRead(markIndex, pagesToBeMarked);
        }
    }
}
