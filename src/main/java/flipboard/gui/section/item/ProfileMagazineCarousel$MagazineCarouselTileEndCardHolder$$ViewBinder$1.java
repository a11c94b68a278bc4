/*
 * Click listener for the end card's view-all view: a tap opens the section info screen of the
 * carousel's section with "profile" as the source label. Extending DebouncingOnClickListener means
 * taps that follow the first in quick succession are dropped.
 */
package flipboard.gui.section.item;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import flipboard.util.ActivityUtil;

class ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder$$ViewBinder$1 extends DebouncingOnClickListener {
  final ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder$$ViewBinder binder;
  /**
   * The holder gives access to the carousel, whose context launches the screen.
   */
  final ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder holder;

  ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder$$ViewBinder$1(ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder$$ViewBinder binder, ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder holder) {
    super();
    this.binder = binder;
    this.holder = holder;
  }

  @Override
  public final void doClick(View p0) {
    ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder holder = this.holder;
    // Reads the carousel's section at click time, so this opens the section last passed to
    // setItem.
    ActivityUtil.openSectionInfo(holder.carousel.getContext(), holder.carousel.section, "profile");
  }
}
