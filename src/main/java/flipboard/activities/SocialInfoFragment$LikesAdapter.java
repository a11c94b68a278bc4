/*
 * Fills the list with the item's commentary entries whose type is exactly "like", in their
 * original order. Each entry is bound to a row that shows the author's name and a circle-cropped
 * avatar. Binding stores the author's section link on the holder. The row accepts clicks only
 * outside restricted mode, and only when that link has a remote id.
 */
package flipboard.activities;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.R;
import flipboard.model.Commentary;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.util.Load;

// list of the item's "like" commentary
class SocialInfoFragment$LikesAdapter extends SocialInfoFragment$SocialAdapter<Commentary, RecyclerView.ViewHolder> {
    public SocialInfoFragment$LikesAdapter(LayoutInflater inflater, FeedItem item) {
        super(inflater);
        // If there is no commentary, or its inner list is null, the adapter stays empty and
        // nothing fails.
        if (item.commentary != null && item.commentary.commentary != null) {
            for (Commentary commentary : item.commentary.commentary) {
                commentary = "like".equals(commentary.type) ? commentary : null;
                if (commentary != null) {
                    items.add(commentary);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.social_info_like_row, parent, false);
        return new SocialInfoFragment$LikesHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SocialInfoFragment$LikesHolder likesHolder = (SocialInfoFragment$LikesHolder) holder;
        Commentary commentary = items.get(position);

        likesHolder.authorName.setText(commentary.authorDisplayName);
        Load.createLoader(likesHolder.avatar.getContext()).circleCrop().placeholder(likesHolder.placeholder).load(commentary.resolveAuthorImage()).into(likesHolder.avatar);
        likesHolder.sectionLink = commentary.findAuthorSectionLink();

        likesHolder.container.setBackgroundResource(R.drawable.item_background);
        // Clickable is set on every bind because holders are recycled. A row reused for an author
        // without a usable link must lose the clickable state left by an earlier author.
        likesHolder.container.setClickable(!FlipboardManager.instance.restrictedMode && likesHolder.sectionLink != null && likesHolder.sectionLink.remoteid != null);
    }
}
