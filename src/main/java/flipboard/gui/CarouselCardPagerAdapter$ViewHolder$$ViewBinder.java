/*
 * Looks up the four required child views of a carousel page by resource id, casts three of them to
 * the holder's field types and stores all four on the holder. It then returns an unbinder that
 * clears those same fields. Each lookup and cast carries a field description that ButterKnife puts
 * in its error when a view is missing or has the wrong type.
 */
package flipboard.gui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;
import flipboard.app.R;

public class CarouselCardPagerAdapter$ViewHolder$$ViewBinder<T extends CarouselCardPagerAdapter$ViewHolder> implements ViewBinder<T> {
  @Override
  public final Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is built before any lookup, from the same target that the fields below are
    // written into.
    CarouselCardPagerAdapter$ViewHolder$$ViewBinder$InnerUnbinder unbinder = new CarouselCardPagerAdapter$ViewHolder$$ViewBinder$InnerUnbinder(target);

    View view;
    view = finder.findRequiredView(source, R.id.carousel_card_image, "field 'carouselCardImageView'");
    target.imageView = finder.castView(view, R.id.carousel_card_image, "field 'carouselCardImageView'");
    view = finder.findRequiredView(source, R.id.carousel_card_title, "field 'carouselCardTitleTextView'");
    target.titleView = finder.castView(view, R.id.carousel_card_title, "field 'carouselCardTitleTextView'");
    view = finder.findRequiredView(source, R.id.carousel_card_subhead, "field 'carouselCardSubheadTextView'");
    target.subheadView = finder.castView(view, R.id.carousel_card_subhead, "field 'carouselCardSubheadTextView'");
    view = finder.findRequiredView(source, R.id.carousel_card_gradient, "field 'gradient'");
    // The gradient field is a plain View, so it needs no cast step.
    target.gradientView = view;
    return unbinder;
  }
}
