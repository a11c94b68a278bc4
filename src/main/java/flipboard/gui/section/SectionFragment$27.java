/*
 * Marks the last page as read when flipping has stopped on it, handing markPageRead a copy of the
 * group list.
 */
package flipboard.gui.section;

import flipboard.app.flipping.FlipTransitionViews;
import flipboard.app.flipping.FlipUtil;
import flipboard.util.Log;

import java.util.ArrayList;

import rx.functions.Action1;

class SectionFragment$27 implements Action1<FlipUtil.FlipEvent> {
    final SectionFragment fragment;
    final FlipTransitionViews flipViews;

    SectionFragment$27(SectionFragment fragment, FlipTransitionViews flipViews) {
        this.fragment = fragment;
        this.flipViews = flipViews;
    }

    @Override
    public void call(FlipUtil.FlipEvent flipEvent) {
        // Events that arrive during an active flip are ignored; when idle on any page except the
        // last, only a log line is written.
        if (!flipViews.isFlipping()) {
            int index = flipViews.getCurrentViewIndex();
            if (index == fragment.groups.size() - 1) {
                ArrayList<Group> pagesToBeMarked = new ArrayList(fragment.groups);
                fragment.markPageRead(index, pagesToBeMarked);
                return;
            }
            Log.mainLog.info("no marking as read, you fast little flipper you!");
        }
    }
}
