/*
 * Clears a tile holder's title and description fields and then its target; calling unbind twice
 * throws IllegalStateException because target is already null.
 */
package flipboard.gui.section.item;

import butterknife.Unbinder;

public class ProfileMagazineCarousel$MagazineCarouselTileHolder$$ViewBinder$InnerUnbinder<T extends ProfileMagazineCarousel$MagazineCarouselTileHolder> implements Unbinder {
  private T target;

  protected ProfileMagazineCarousel$MagazineCarouselTileHolder$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.titleTextView = null;
    target.descriptionTextView = null;
    target = null;
  }
}
