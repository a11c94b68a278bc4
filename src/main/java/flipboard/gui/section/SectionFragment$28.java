/*
 * Filter that passes flip events only in owned sections, and only while the current index is the
 * last group's, for example index 4 of 5 groups.
 */
package flipboard.gui.section;

import flipboard.app.flipping.FlipTransitionViews;
import flipboard.app.flipping.FlipUtil;

import rx.functions.Func1;

class SectionFragment$28 implements Func1<FlipUtil.FlipEvent, Boolean> {
    final SectionFragment fragment;
    final FlipTransitionViews flipViews;

    SectionFragment$28(SectionFragment fragment, FlipTransitionViews flipViews) {
        this.fragment = fragment;
        this.flipViews = flipViews;
    }

    @Override
    public Boolean call(FlipUtil.FlipEvent event) {
        return Boolean.valueOf(fragment.ownedSection && flipViews.getCurrentViewIndex() == fragment.groups.size() - 1);
    }
}
