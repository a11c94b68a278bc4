/*
 * Runs on the UI thread after the user's following state changes. It copies the new follow state
 * onto every link whose remoteid matches the changed section. If no link matched and the section
 * is now followed, it puts a new user link at the front of the list.
 */
package flipboard.gui.section.item;

import flipboard.model.FeedSectionLink;
import flipboard.service.Section;

class GenericSuggestedFollowItemView$6 implements Runnable {
    final GenericSuggestedFollowItemView itemView;
    final Object value;

    GenericSuggestedFollowItemView$6(GenericSuggestedFollowItemView itemView, Object value) {
        this.itemView = itemView;
        this.value = value;
    }

    @Override
    public void run() {
        // value is the payload of the FOLLOWING_CHANGED notification, and it is expected to be a
        // Section or null.
        Section changedSection = (Section) value;
        if (changedSection != null) {
            boolean updated = false;
            // The loop does not stop at the first match, so every duplicate link with the same
            // remoteid is updated.
            for (int i = 0; i < itemView.sectionLinks.size(); i++) {
                FeedSectionLink sectionLink = itemView.sectionLinks.get(i);
                if (sectionLink.remoteid.equals(changedSection.tocSection.remoteid)) {
                    sectionLink.isFollowingAuthor = changedSection.isFollowed();
                    updated = true;
                }
            }

            // Example: following a section that is not among the suggestions inserts it at index
            // 0, which shifts every existing link up by one index. No row view is created here;
            // invalidate only requests a redraw of the list.
            if (!updated && changedSection.isFollowed()) {
                FeedSectionLink sectionLink = new FeedSectionLink(changedSection, "user");
                itemView.sectionLinks.add(0, sectionLink);
                itemView.suggestedUserList.invalidate();
            }
        }
    }
}
