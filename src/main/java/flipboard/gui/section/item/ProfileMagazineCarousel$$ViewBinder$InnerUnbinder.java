/*
 * Releases the views bound into a ProfileMagazineCarousel by its view binder: unbind nulls the
 * four view fields and then its own target, so a second call throws IllegalStateException.
 */
package flipboard.gui.section.item;

import butterknife.Unbinder;

public class ProfileMagazineCarousel$$ViewBinder$InnerUnbinder<T extends ProfileMagazineCarousel> implements Unbinder {
  private T target;

  protected ProfileMagazineCarousel$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.backgroundContainer = null;
    target.magazineCoverPager = null;
    target.magazineCarouselView = null;
    target.emptyStateTextView = null;
    target = null;
  }
}
