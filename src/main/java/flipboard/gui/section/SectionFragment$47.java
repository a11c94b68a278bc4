/*
 * Handles a share request for the section: it takes the URL from the pair's first element, builds
 * a feed item of type section titled with the section's title, and shows the share sheet.
 */
package flipboard.gui.section;

import android.util.Pair;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.util.SocialHelper;

import rx.functions.Action1;

class SectionFragment$47 implements Action1 {
    final SectionFragment fragment;

    SectionFragment$47(SectionFragment sectionFragment) {
        this.fragment = sectionFragment;
    }

    @Override
    public void call(Object obj) {
        String str = (String) ((Pair) obj).first;
        FlipboardActivity flipboardActivity = (FlipboardActivity) this.fragment.getActivity();
        // Nothing happens once the fragment is no longer attached to an activity, since the share
        // sheet needs one.
        if (flipboardActivity != null) {
            FeedItem feedItem = new FeedItem();
            feedItem.sourceURL = str;
            feedItem.type = "section";
            feedItem.title = this.fragment.section.getTitle();
            SocialHelper.showShareSheet(flipboardActivity, feedItem, this.fragment.section, "layout", null);
        }
    }
}
