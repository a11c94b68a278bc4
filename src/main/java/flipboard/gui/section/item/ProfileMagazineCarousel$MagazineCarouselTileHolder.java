/*
 * View holder for one magazine tile: the whole tile view is its click target, and a click opens
 * the magazine section described by feedItem with "profile" as the source label. getView2 sets
 * feedItem before a click can use it and replaces it on each reuse.
 */
package flipboard.gui.section.item;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.model.FeedItem;
import flipboard.toolbox.AndroidUtil;
import flipboard.util.ActivityUtil;

class ProfileMagazineCarousel$MagazineCarouselTileHolder implements View.OnClickListener {
    ProfileMagazineCarousel$MagazineCarouselTileHolder(ProfileMagazineCarousel profileMagazineCarousel, View view) {
        this.carousel = profileMagazineCarousel;
        ButterKnife.bind(this, view);
        view.setOnClickListener(this);
        // On screens 560dp wide or narrower the description is cut to three lines.
        if (AndroidUtil.getScreenWidthDp() <= 560.0f) {
            this.descriptionTextView.setMaxLines(3);
        }
    }

    @Override
    public void onClick(View v) {
        ActivityUtil.openSectionById(this.carousel.getContext(), this.feedItem.remoteid, this.feedItem.title, this.feedItem.service, this.feedItem.imageURL, "profile");
    }

    TextView titleTextView;
    TextView descriptionTextView;
    FeedItem feedItem;
    final ProfileMagazineCarousel carousel;
}
