package flipboard.gui.section.item;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class ProfileMagazineCarousel$$ViewBinder<T extends ProfileMagazineCarousel> implements ViewBinder<T> {
  @Override
  public final Unbinder bind(Finder finder, final T target, Object source) {
    ProfileMagazineCarousel$$ViewBinder$InnerUnbinder<T> unbinder = new ProfileMagazineCarousel$$ViewBinder$InnerUnbinder<>(target);
    View view;
    view = finder.findRequiredView(source, 2131886932, "field 'backgroundContainer'");
    target.backgroundContainer = view;
    view = finder.findRequiredView(source, 2131886933, "field 'magazineCoverPager'");
    target.magazineCoverPager = finder.castView(view, 2131886933, "field 'magazineCoverPager'");
    view = finder.findRequiredView(source, 2131886934, "field 'magazineCarouselView'");
    target.magazineCarouselView = finder.castView(view, 2131886934, "field 'magazineCarouselView'");
    view = finder.findRequiredView(source, 2131886909, "field 'emptyStateTextView'");
    target.emptyStateTextView = finder.castView(view, 2131886909, "field 'emptyStateTextView'");
    return unbinder;
  }
}
