/*
 * View holder for the carousel's last card, reused through the view tag in getView2; binding in
 * the constructor fills moreTextView and wires the view-all click.
 */
package flipboard.gui.section.item;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

class ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder {
    ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder(ProfileMagazineCarousel profileMagazineCarousel, View view) {
        this.carousel = profileMagazineCarousel;
        ButterKnife.bind(this, view);
    }

    TextView moreTextView;
    final ProfileMagazineCarousel carousel;
}
