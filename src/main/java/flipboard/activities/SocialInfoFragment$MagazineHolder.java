/*
 * Grid cell for one shared magazine. The constructor binds the views, sizes the cell from the list
 * width and the fragment's spacing and span count, and adds a full-size overlay that draws the
 * pressed foreground. On each bind the adapter decides whether the overlay takes clicks, and a
 * click opens the stored section link.
 */
package flipboard.activities;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLTextView;
import flipboard.model.FeedSectionLink;
import flipboard.util.ActivityUtil;

public class SocialInfoFragment$MagazineHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        // bound by SocialInfoFragment$MagazineHolder$$ViewBinder
        FLMediaView coverImage;
        FLTextView title;
        FeedSectionLink sectionLink;
        final SocialInfoFragment fragment;
        // overlay that draws the selectable foreground and takes the clicks
        FrameLayout overlay;

        public SocialInfoFragment$MagazineHolder(SocialInfoFragment fragment, View view) {
            super(view);
            this.fragment = fragment;
            ButterKnife.bind(this, view);
            // Worked example with a 1000px list, 3 spans and 10px spacing: padding is 20, each
            // cell is (1000-20)/3 = 326px wide and (int)(326/0.8) = 407px tall.
            int padding = fragment.itemSpacing * (fragment.spanCount - 1);
            int width = (fragment.recyclerView.getWidth() - padding) / fragment.spanCount;
            view.setLayoutParams(new RecyclerView.LayoutParams(width, (int) (width / 0.8F)));
            overlay = new FrameLayout(view.getContext());
            overlay.setForeground(ContextCompat.getDrawable(view.getContext(), R.drawable.item_background_inverted));
            ((RelativeLayout) view).addView(overlay, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void onClick(View view) {
            ActivityUtil.openSectionLink(view.getContext(), sectionLink, "social_card");
        }
    }
