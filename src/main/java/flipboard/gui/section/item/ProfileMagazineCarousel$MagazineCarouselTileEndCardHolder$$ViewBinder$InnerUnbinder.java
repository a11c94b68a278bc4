/*
 * Undoes the end card holder's bindings: clears moreTextView, detaches the click listener from the
 * view-all view the binder recorded in viewAll, and drops the target so a second unbind throws
 * IllegalStateException.
 */
package flipboard.gui.section.item;

import android.view.View;

import butterknife.Unbinder;

public class ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder$$ViewBinder$InnerUnbinder<T extends ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder> implements Unbinder {
  private T target;

  View viewAll;

  protected ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.moreTextView = null;
    viewAll.setOnClickListener(null);
    viewAll = null;
    target = null;
  }
}
