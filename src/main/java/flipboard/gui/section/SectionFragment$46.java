/*
 * Handles a request to flip the section itself: it builds a section link of the section's feed
 * type, sets its source URL from the received pair, wraps it in a feed item, and starts the flip
 * flow with the activity's content view.
 */
package flipboard.gui.section;

import android.util.Pair;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.util.SocialHelper;

import rx.functions.Action1;

class SectionFragment$46 implements Action1 {
    final FlipboardActivity activity;
    final SectionFragment fragment;

    SectionFragment$46(SectionFragment sectionFragment, FlipboardActivity flipboardActivity) {
        this.fragment = sectionFragment;
        this.activity = flipboardActivity;
    }

    @Override
    public void call(Object obj) {
        Pair pair = (Pair) obj;
        FeedSectionLink feedSectionLink = new FeedSectionLink(this.fragment.section, this.fragment.section.tocSection.feedType);
        // Only the pair's second element is used; the first is ignored here.
        feedSectionLink.sourceURL = (String) pair.second;
        SocialHelper.flipItem(this.activity, this.activity.getContentView(), this.fragment.section, new FeedItem(feedSectionLink), "layout");
    }
}
