package flipboard.gui.section.item;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder$$ViewBinder<T extends ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder> implements ViewBinder<T> {
  @Override
  public final Unbinder bind(Finder finder, final T target, Object source) {
    ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder$$ViewBinder$InnerUnbinder<T> unbinder = new ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder$$ViewBinder$InnerUnbinder<>(target);
    View view;
    view = finder.findRequiredView(source, 2131886849, "field 'moreTextView'");
    target.moreTextView = finder.castView(view, 2131886849, "field 'moreTextView'");
    // Both ids are required. The click listener is attached here, so the holder has no click code
    // of its own.
    view = finder.findRequiredView(source, 2131886850, "method 'onClickViewAll'");
    unbinder.viewAll = view;
    view.setOnClickListener(new ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder$$ViewBinder$1(this, target));
    return unbinder;
  }
}
