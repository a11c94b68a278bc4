/*
 * Binds ProfileMagazineCarousel's four view fields by resource id when ButterKnife.bind runs in
 * onFinishInflate, and returns the unbinder that clears them again. Each lookup goes through
 * findRequiredView, which fails if the id is absent from the inflated layout, and the quoted field
 * names only feed its error message.
 */
package flipboard.gui.section.item;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;
import flipboard.app.R;

public class ProfileMagazineCarousel$$ViewBinder<T extends ProfileMagazineCarousel> implements ViewBinder<T> {
  @Override
  public final Unbinder bind(Finder finder, final T target, Object source) {
    ProfileMagazineCarousel$$ViewBinder$InnerUnbinder<T> unbinder = new ProfileMagazineCarousel$$ViewBinder$InnerUnbinder<>(target);
    View view;
    // backgroundContainer is a plain View, so it is stored without the castView step the other
    // three fields take.
    view = finder.findRequiredView(source, R.id.carousel_background_container, "field 'backgroundContainer'");
    target.backgroundContainer = view;
    view = finder.findRequiredView(source, R.id.carousel_cover_pager, "field 'magazineCoverPager'");
    target.magazineCoverPager = finder.castView(view, R.id.carousel_cover_pager, "field 'magazineCoverPager'");
    view = finder.findRequiredView(source, R.id.carousel_view, "field 'magazineCarouselView'");
    target.magazineCarouselView = finder.castView(view, R.id.carousel_view, "field 'magazineCarouselView'");
    view = finder.findRequiredView(source, R.id.carousel_empty_state_text, "field 'emptyStateTextView'");
    target.emptyStateTextView = finder.castView(view, R.id.carousel_empty_state_text, "field 'emptyStateTextView'");
    return unbinder;
  }
}
