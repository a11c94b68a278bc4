package flipboard.gui.section.item;

import butterknife.Unbinder;

/**
 * Keeps only the target, since the tile binder attaches no listeners.
 */
public class ProfileMagazineCarousel$MagazineCarouselTileHolder$$ViewBinder$InnerUnbinder<T extends ProfileMagazineCarousel$MagazineCarouselTileHolder> implements Unbinder {
  private T target;

  protected ProfileMagazineCarousel$MagazineCarouselTileHolder$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }
}
