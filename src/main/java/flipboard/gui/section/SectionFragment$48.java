/*
 * Receives the result of resetting the magazine cover. Both outcomes are logged at debug level; on
 * success, and only while the fragment sits in a FeedActivity, it posts a UI-thread task that
 * refreshes the section.
 */
package flipboard.gui.section;

import flipboard.activities.FeedActivity;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.util.ShareHelper;

import java.util.Map;

class SectionFragment$48 implements Flap$TypedResultObserver {
    final SectionFragment fragment;

    SectionFragment$48(SectionFragment sectionFragment) {
        this.fragment = sectionFragment;
    }

    @Override
    public final void onSuccess(Object obj) {
        ShareHelper.log.debug("successfully reseted the cover - %s", (Map) obj);
        // The instanceof check is also false for a null activity.
        if (this.fragment.getActivity() instanceof FeedActivity) {
            this.fragment.flipboardManager.runOnUiThread(new SectionFragment$48$1(this));
        }
    }

    @Override
    public final void onFailure(String str) {
        ShareHelper.log.debug("reseting the magazine cover has failed %s", str);
    }
}
