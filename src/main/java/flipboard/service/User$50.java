/*
 * State change that records a URL as hidden in the user state. Only when addHiddenURL reports
 * success does it post an ItemHidden event for the item on the section bus.
 */
package flipboard.service;

import flipboard.app.R;
import flipboard.gui.section.SectionFragment$ItemHidden;
import flipboard.model.FeedItem;

public class User$50 implements User$StateChanger {
    final User user;
    final String url;
    final FeedItem item;

    public User$50(User user, String str, FeedItem feedItem) {
        this.user = user;
        this.url = str;
        this.item = feedItem;
    }

    @Override
    public final boolean changeState() {
        // A null userState counts as no change, so no event is posted.
        boolean z = this.user.userState != null && this.user.userState.addHiddenURL(this.url);
        if (z) {
            // R.string.item_hidden_flagged: string resource for the hidden item message
            this.user.sectionBus.post(new SectionFragment$ItemHidden(this.item, R.string.item_hidden_flagged));
        }
        return z;
    }
}
