/*
 * Builds the grid from the item's "share" commentary. Each share adds at most one entry: the copy
 * of its first magazine section link, tagged with the sharer's display name. MagazineHolder
 * creates the rows and needs the fragment for sizing. Binding loads the cover and sets the title.
 * It enables the overlay's clicks only outside restricted mode, and only when the link has a
 * remote id.
 */
package flipboard.activities;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.R;
import flipboard.model.Commentary;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.service.FlipboardManager;
import flipboard.util.Load;

// list of magazine section links shared by the item's commentary
class SocialInfoFragment$MagazinesAdapter extends SocialInfoFragment$SocialAdapter<FeedSectionLink, RecyclerView.ViewHolder> {
    final SocialInfoFragment fragment;

    public SocialInfoFragment$MagazinesAdapter(SocialInfoFragment fragment, LayoutInflater inflater, FeedItem item) {
        super(inflater);
        this.fragment = fragment;
        if (item.commentary != null && item.commentary.commentary != null) {
            for (Commentary commentary : item.commentary.commentary) {
                FeedSectionLink sectionLink = null;
                if ("share".equals(commentary.type) && commentary.sectionLinks != null) {
                    for (FeedSectionLink sl : commentary.sectionLinks) {
                        if (sl.isMagazine()) {
                            // username is set on the result of copy(), not on sl itself. The break
                            // keeps only the first magazine link of each share.
                            sectionLink = sl.copy();
                            sectionLink.username = commentary.authorDisplayName;
                            break;
                        }
                    }
                }
                if (sectionLink != null) {
                    items.add(sectionLink);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.social_info_magazine_row, parent, false);
        return new SocialInfoFragment$MagazineHolder(this.fragment, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SocialInfoFragment$MagazineHolder magazineHolder = (SocialInfoFragment$MagazineHolder)holder;
        FeedSectionLink item = this.items.get(position);
        magazineHolder.sectionLink = item;
        // The flip_ui_off color shows while the cover image is loading.
        Load.createLoader(magazineHolder.coverImage.getContext()).placeholder(R.color.flip_ui_off).load(item.image).into(magazineHolder.coverImage);
        magazineHolder.title.setText(item.title);
        // Both branches set focus and click state because holders are recycled and may still carry
        // the state from an earlier link.
        if(!FlipboardManager.instance.restrictedMode && item.remoteid != null) {
            magazineHolder.overlay.setFocusable(true);
            magazineHolder.overlay.setClickable(true);
            magazineHolder.overlay.setOnClickListener(magazineHolder);
        } else {
            magazineHolder.overlay.setFocusable(false);
            magazineHolder.overlay.setClickable(false);
        }

    }
}
