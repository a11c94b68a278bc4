/*
 * Flip-event handler that copies the event's index into the fragment and moves the scrubber to it.
 * The scrubber steps are skipped when there is no scrubber.
 */
package flipboard.gui.section;

import android.view.View;
import flipboard.app.flipping.FlipTransitionViews;
import flipboard.app.flipping.FlipUtil;

import rx.functions.Action1;

/**
 * Updates the current index and scrubber position. The scrubber is hidden on ad pages and shown
 * elsewhere.
 */
class SectionFragment$25 implements Action1<FlipUtil.FlipEvent> {
    final SectionFragment fragment;
    final FlipTransitionViews flipViews;

    SectionFragment$25(SectionFragment fragment, FlipTransitionViews flipViews) {
        this.fragment = fragment;
        this.flipViews = flipViews;
    }

    @Override
    public void call(FlipUtil.FlipEvent flipEvent) {
        fragment.setCurrentPageIndex(flipEvent.index);
        if (fragment.scrubber != null) {
            fragment.scrubber.setPosition(fragment.currentPageIndex);
            // The ad check looks at the view at the new current index in the flip views, not at
            // the event's own view.
            if (flipViews.getChildViewAt(fragment.currentPageIndex) instanceof SectionAdPage) {
                fragment.scrubber.setVisibility(View.INVISIBLE);
            } else {
                flipEvent.flippableView.getChild();
                fragment.scrubber.setVisibility(View.VISIBLE);
            }
        }
    }
}
