/*
 * Observes section messages and turns each into work on the fragment. Most UI changes are posted
 * through runOnUiThread, while the invite from ACCEPT_INVITE is only stored and then handed on at
 * the next END_UPDATE. Messages other than the five handled here are ignored.
 */
package flipboard.gui.section;

import flipboard.model.Invite;
import flipboard.service.Section$Message;
import flipboard.toolbox.JavaUtil;
import flipboard.toolbox.Observer;

import java.util.Map;

class SectionFragment$4 implements Observer {
    final SectionFragment fragment;

    SectionFragment$4(SectionFragment sectionFragment) {
        this.fragment = sectionFragment;
    }

    @Override
    public final void onNotify(Object obj, Object obj2, Object obj3) {
        Section$Message section$Message = (Section$Message) obj2;
        final SectionFragment sectionFragment = this.fragment;
        if (section$Message == Section$Message.END_UPDATE) {
            if (SectionFragment.useScrubber) {
                sectionFragment.flipboardManager.runOnUiThread(new SectionFragment$6(sectionFragment));
            }
            // After an update, a section with items gets new pages, with the refresh flag read
            // from the message's extra map and false when absent; an empty section finishes its
            // loading page unless an invite is pending.
            if (sectionFragment.section.hasItems()) {
                boolean refresh = JavaUtil.getBoolean((Map) obj3, "refresh", false);
                sectionFragment.flipboardManager.runOnUiThread(new SectionFragment$7(sectionFragment, refresh));
            } else {
                if (sectionFragment.invite == null && sectionFragment.loadingPage != null) {
                    sectionFragment.loadingPage.finishLoading();
                }
                sectionFragment.flipboardManager.runOnUiThread(new SectionFragment$8(sectionFragment));
            }
            if (sectionFragment.invite != null) {
                // The invite field is cleared before posting, so a later END_UPDATE does not
                // handle the same invite again.
                Invite invite = sectionFragment.invite;
                sectionFragment.invite = null;
                sectionFragment.flipboardManager.runOnUiThread(new SectionFragment$9(sectionFragment, invite));
            }
        } else if (section$Message == Section$Message.NEW_COVER_ITEM) {
            sectionFragment.flipboardManager.runOnUiThread(new SectionFragment$10(sectionFragment));
        } else if (section$Message == Section$Message.NEW_SIDEBAR_DATA) {
            sectionFragment.flipboardManager.runOnUiThread(new SectionFragment$11(sectionFragment));
            // updateSidebar runs directly on the notifying thread, unlike the task posted just
            // before it.
            sectionFragment.updateSidebar();
        } else if (section$Message == Section$Message.ACCEPT_INVITE) {
            sectionFragment.invite = (Invite) obj3;
        } else if (section$Message == Section$Message.CONTRIBUTORS_CHANGED) {
            sectionFragment.flipboardManager.runOnUiThread(new SectionFragment$12(sectionFragment));
        }
    }
}
