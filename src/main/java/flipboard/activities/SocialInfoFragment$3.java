/*
 * Handles the batch of newly added commentary that onCommentaryChanged delivers on the main
 * thread. A non-empty batch refreshes the adapter and takes the next page key for the fragment's
 * type. An empty batch clears the key, so scrolling stops requesting pages.
 */
package flipboard.activities;

import flipboard.model.HasCommentaryItem;

import java.util.List;

import rx.functions.Action1;

class SocialInfoFragment$3 implements Action1<List<Object>> {
    final SocialInfoFragment fragment;
    final HasCommentaryItem item;

    SocialInfoFragment$3(SocialInfoFragment fragment, HasCommentaryItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void call(List<Object> list) {
        if(!list.isEmpty()) {
            this.fragment.adapter.notifyDataSetChanged();
            this.fragment.adapter.setPageKey(this.item.commentary.getPageKeyForType(this.fragment.type));
        } else {
            this.fragment.adapter.setPageKey((String)null);
        }

    }
}
