package flipboard.gui.personal;

import android.view.View;

import flipboard.service.FlipboardManager;
import flipboard.util.ActivityUtil;

class TocDrawerListFragment$1 implements View.OnClickListener {
    final TocDrawerListFragment this$0;

    TocDrawerListFragment$1(TocDrawerListFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View v) {
        // The topics header opens the topic picker; any other filter opens the current user's
        // profile. The last argument names the origin.
        if (this.this$0.filter == TocDrawerListFragment$Filter.TOPICS) {
            ActivityUtil.openInAppPicker(this.this$0.getActivity(), true, "toc_topics");
        } else {
            ActivityUtil.openUserProfile(this.this$0.getActivity(), FlipboardManager.instance.user.uid, "toc_people");
        }
    }
}
