/*
 * Runs when the section's sidebar groups arrive and fills the carousel from them. It picks one
 * magazine group, then either shows the empty-state text or shows the carousel and cover pager
 * bound to one capped list. The visibility it sets is what onMeasure and onLayout test to decide
 * which children to size and place, and the tileCount it stores is what getView2 uses for the end
 * card label.
 */
package flipboard.gui.section.item;

import android.view.View;
import flipboard.app.R;
import flipboard.gui.CrossfadePageTransformer;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.SidebarGroup;
import flipboard.service.Section;
import flipboard.toolbox.Format;
import flipboard.toolbox.JavaUtil;

import java.util.List;

import rx.functions.Action1;

class ProfileMagazineCarousel$1 implements Action1<List<SidebarGroup>> {
    ProfileMagazineCarousel$1(ProfileMagazineCarousel profileMagazineCarousel, FeedItem feedItem, Section section) {
        this.carousel = profileMagazineCarousel;
        this.item = feedItem;
        this.section = section;
    }

    @Override
    public void call(List<SidebarGroup> sidebarGroups) {
        SidebarGroup profileMagazinesGroup = null;
        // The first sidebar group wins; the feed item's own first group is only a fallback when
        // the sidebar list is empty.
        if (!sidebarGroups.isEmpty()) {
            profileMagazinesGroup = sidebarGroups.get(0);
        } else if (this.item != null && this.item.groups != null && !this.item.groups.isEmpty()) {
            profileMagazinesGroup = this.item.groups.get(0);
        }
        boolean isPrivateProfile = this.section.hasSectionKey("privateProfile");
        // A private profile shows the empty state even when its group holds magazines.
        if (isPrivateProfile || profileMagazinesGroup == null || profileMagazinesGroup.items == null || profileMagazinesGroup.items.isEmpty()) {
            this.carousel.backgroundContainer.setVisibility(View.GONE);
            this.carousel.magazineCarouselView.setVisibility(View.GONE);
            this.carousel.emptyStateTextView.setVisibility(View.VISIBLE);
            // Default name used when the profile link is missing or its title is empty.
            String profileName = "User";
            FeedSectionLink profileSectionLink = this.section.getMeta().profileSectionLink;
            if (!(profileSectionLink == null || JavaUtil.isEmpty(profileSectionLink.title))) {
                profileName = profileSectionLink.title;
            }
            if (isPrivateProfile) {
                this.carousel.emptyStateTextView.setText(this.carousel.getResources().getString(R.string.profile_carousel_empty_private));
                return;
            } else {
                this.carousel.emptyStateTextView.setText(Format.format(this.carousel.getResources().getString(R.string.profile_carousel_empty_format), profileName));
                return;
            }
        }
        this.carousel.backgroundContainer.setVisibility(View.VISIBLE);
        this.carousel.magazineCarouselView.setVisibility(View.VISIBLE);
        this.carousel.emptyStateTextView.setVisibility(View.GONE);
        // tileCount keeps the full magazine count, not the capped one, so with 12 magazines it is
        // 12 while only 5 list entries are handed on.
        this.carousel.tileCount = profileMagazinesGroup.items.size();
        // subList is a view over the group's list, capped at five entries: four tiles plus the
        // entry at position 4, which getView2 renders as the end card.
        final List<FeedItem> magazinesList = profileMagazinesGroup.items.subList(0, Math.min(5, this.carousel.tileCount));
        this.carousel.magazineCarouselView.setItems(magazinesList);
        this.carousel.magazineCarouselView.linkViewPager(this.carousel.magazineCoverPager);
        this.carousel.magazineCoverPager.setPageTransformer(false, new CrossfadePageTransformer());
        this.carousel.magazineCoverPager.setAdapter(new ProfileMagazineCarousel$1$1(this, magazinesList));
    }

    final ProfileMagazineCarousel carousel;
    final FeedItem item;
    final Section section;
}
