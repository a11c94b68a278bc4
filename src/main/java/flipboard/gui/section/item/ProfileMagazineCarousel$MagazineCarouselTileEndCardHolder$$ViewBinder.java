/*
 * Binds an end card holder when its constructor calls ButterKnife.bind: moreTextView is looked up
 * and cast, and the view-all view gets a debounced click listener. The unbinder is handed that
 * view so unbind can remove the listener later.
 */
package flipboard.gui.section.item;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;
import flipboard.app.R;

public class ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder$$ViewBinder<T extends ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder> implements ViewBinder<T> {
  @Override
  public final Unbinder bind(Finder finder, final T target, Object source) {
    ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder$$ViewBinder$InnerUnbinder<T> unbinder = new ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder$$ViewBinder$InnerUnbinder<>(target);
    View view;
    view = finder.findRequiredView(source, R.id.carousel_end_card_more, "field 'moreTextView'");
    target.moreTextView = finder.castView(view, R.id.carousel_end_card_more, "field 'moreTextView'");
    view = finder.findRequiredView(source, R.id.carousel_end_card_view_all, "method 'onClickViewAll'");
    // The view-all view is kept only by the unbinder, since the holder has no field for it.
    unbinder.viewAll = view;
    view.setOnClickListener(new ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder$$ViewBinder$1(this, target));
    return unbinder;
  }
}
