package flipboard.gui.personal;

import android.content.Context;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.GenericEducationView;
import flipboard.service.FlipboardManager;
import flipboard.util.ActivityUtil;

/**
 * Shown by a TOC drawer list that has no follows yet. Its button leads to the same place as the
 * list's header: the topic picker for topics, the user's profile for people.
 */
public class TocSubEmptyStateView extends GenericEducationView<TocDrawerListFragment$Filter> {

    public TocSubEmptyStateView(Context context) {
        super(context);
    }

    @Override
    public void updateViews() {
        headerIconView.setVisibility(View.GONE);
        bodyTextView.setVisibility(View.GONE);
        titleTextView.setText(R.string.empty);
        buttonView.setText(content == TocDrawerListFragment$Filter.TOPICS ? R.string.suggested_topics_footer : R.string.suggested_people_footer);
    }

    @Override
    public void onClick(View v) {
        if (content == TocDrawerListFragment$Filter.TOPICS) {
            ActivityUtil.openInAppPicker(getContext(), true, "toc_topics");
        } else {
            ActivityUtil.openUserProfile(getContext(), FlipboardManager.instance.user.uid, "toc_people");
        }
    }
}
