/*
 * Flip-event handler that reports the fragment's current page index to the ad manager as a
 * navigation action, and does nothing when there is no ad manager.
 */
package flipboard.gui.section;

import flipboard.app.flipping.FlipUtil;

import rx.functions.Action1;

class SectionFragment$24 implements Action1<FlipUtil.FlipEvent> {
    final SectionFragment fragment;

    SectionFragment$24(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(FlipUtil.FlipEvent event) {
        if (fragment.adManager != null) {
            int i = fragment.currentPageIndex;
            fragment.adManager.onNavigationAction(i);
        }
    }
}
