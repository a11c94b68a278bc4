/*
 * Maps a page group to the feed items it represents. A group with a franchise item yields just
 * that item; otherwise each item of type list is replaced by its referredByItems, and every other
 * item is kept in order, e.g. [a, list referring to b and c, d] gives [a, b, c, d].
 */
package flipboard.gui.section;

import flipboard.model.FeedItem;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import rx.functions.Func1;

class SectionFragment$35 implements Func1 {
    final SectionFragment fragment;

    SectionFragment$35(SectionFragment sectionFragment) {
        this.fragment = sectionFragment;
    }

    @Override
    public Object call(Object obj) {
        List list;
        Group group = (Group) obj;
        if (group.franchiseMeta != null && group.franchiseMeta.item != null) {
            // singletonList is immutable, so the result cannot be added to in this case.
            list = Collections.singletonList(group.franchiseMeta.item);
        } else {
            list = new LinkedList<>();
            for (FeedItem feedItem : group.items) {
                if (feedItem.isType("list")) {
                    list.addAll(feedItem.referredByItems);
                } else {
                    list.add(feedItem);
                }
            }
        }
        return list;
    }
}
