package flipboard.gui.section.item;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class ProfileMagazineCarousel$MagazineCarouselTileHolder$$ViewBinder<T extends ProfileMagazineCarousel$MagazineCarouselTileHolder> implements ViewBinder<T> {
  @Override
  public final Unbinder bind(Finder finder, T target, Object source) {
    ProfileMagazineCarousel$MagazineCarouselTileHolder$$ViewBinder$InnerUnbinder<T> unbinder = new ProfileMagazineCarousel$MagazineCarouselTileHolder$$ViewBinder$InnerUnbinder<>(target);
    View view;
    // The tile layout must provide both text views, or binding fails and names the missing field.
    view = finder.findRequiredView(source, 2131886151, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, 2131886151, "field 'titleTextView'");
    view = finder.findRequiredView(source, 2131886847, "field 'descriptionTextView'");
    target.descriptionTextView = finder.castView(view, 2131886847, "field 'descriptionTextView'");
    return unbinder;
  }
}
