package flipboard.gui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class CarouselCardPagerAdapter$ViewHolder$$ViewBinder<T extends CarouselCardPagerAdapter$ViewHolder> implements ViewBinder<T> {
  @Override
  public final Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder only keeps the target and is handed back to the caller.
    CarouselCardPagerAdapter$ViewHolder$$ViewBinder$InnerUnbinder unbinder = new CarouselCardPagerAdapter$ViewHolder$$ViewBinder$InnerUnbinder(target);

    View view;
    // findRequiredView fails when the id is absent from the inflated view. The quoted field name
    // only labels that error.
    view = finder.findRequiredView(source, 2131886470, "field 'carouselCardImageView'");
    target.imageView = finder.castView(view, 2131886470, "field 'carouselCardImageView'");
    view = finder.findRequiredView(source, 2131886472, "field 'carouselCardTitleTextView'");
    target.titleView = finder.castView(view, 2131886472, "field 'carouselCardTitleTextView'");
    view = finder.findRequiredView(source, 2131886473, "field 'carouselCardSubheadTextView'");
    target.subheadView = finder.castView(view, 2131886473, "field 'carouselCardSubheadTextView'");
    // The gradient is used as a plain View, so it is not cast.
    view = finder.findRequiredView(source, 2131886471, "field 'gradient'");
    target.gradientView = view;
    return unbinder;
  }
}
