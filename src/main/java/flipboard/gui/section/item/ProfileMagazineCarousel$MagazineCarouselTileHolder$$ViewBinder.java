/*
 * Binds a magazine tile holder's title and description text views by resource id when its
 * constructor calls ButterKnife.bind. Both are required, so a tile layout lacking either id fails
 * at bind time rather than later; the returned unbinder clears both fields.
 */
package flipboard.gui.section.item;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;
import flipboard.app.R;

public class ProfileMagazineCarousel$MagazineCarouselTileHolder$$ViewBinder<T extends ProfileMagazineCarousel$MagazineCarouselTileHolder> implements ViewBinder<T> {
  @Override
  public final Unbinder bind(Finder finder, T target, Object source) {
    ProfileMagazineCarousel$MagazineCarouselTileHolder$$ViewBinder$InnerUnbinder<T> unbinder = new ProfileMagazineCarousel$MagazineCarouselTileHolder$$ViewBinder$InnerUnbinder<>(target);
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.title, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.carousel_tile_description, "field 'descriptionTextView'");
    target.descriptionTextView = finder.castView(view, R.id.carousel_tile_description, "field 'descriptionTextView'");
    return unbinder;
  }
}
