/*
 * Click handler for the drawer list header: with the TOPICS filter it opens the in-app topic
 * picker tagged "toc_topics", and with any other filter it opens the current user's own profile
 * tagged "toc_people".
 */
package flipboard.gui.personal;

import android.view.View;

import flipboard.service.FlipboardManager;
import flipboard.util.ActivityUtil;

class TocDrawerListFragment$1 implements View.OnClickListener {
    final TocDrawerListFragment fragment;

    TocDrawerListFragment$1(TocDrawerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.filter == TocDrawerListFragment$Filter.TOPICS) {
            ActivityUtil.openInAppPicker(this.fragment.getActivity(), true, "toc_topics");
        } else {
            ActivityUtil.openUserProfile(this.fragment.getActivity(), FlipboardManager.instance.user.uid, "toc_people");
        }
    }
}
