/*
 * Wires a magazine row to its layout by looking up each child view by resource id in the given
 * source and storing it in the row's fields, then reading two pixel dimensions. The row triggers
 * this from onFinishInflate through ButterKnife.bind, and bindRow reads every field set here. The
 * unbinder later nulls only the view fields; the dimensions stay.
 */
package flipboard.gui.firstrun;

import flipboard.app.R;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.gui.CustomHorizontalScrollView;

public class TopicPickerMagazineRow$$ViewBinder<T extends TopicPickerMagazineRow> implements ViewBinder<T> {
  @Override
  public final Unbinder bind(Finder finder, final T target, Object source) {
    TopicPickerMagazineRow$$ViewBinder$InnerUnbinder<T> unbinder = new TopicPickerMagazineRow$$ViewBinder$InnerUnbinder<>(target);
    // findRequiredView fails rather than returning null when an id is absent, so a layout missing
    // any of these ids breaks at inflation instead of at first use.
    target.contentContainer = (View) finder.findRequiredView(source, R.id.content_container, "field 'contentContainer'");
    target.loadingIndicator = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.loading_indicator, "field 'loadingIndicator'"), R.id.loading_indicator, "field 'loadingIndicator'");
    target.magazineRowHeaderContainer = (View) finder.findRequiredView(source, R.id.magazine_row_header_container, "field 'magazineRowHeaderContainer'");
    target.magazineRowHeaderText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.magazine_row_header_text, "field 'magazineRowHeaderText'"), R.id.magazine_row_header_text, "field 'magazineRowHeaderText'");
    target.scrollView = (CustomHorizontalScrollView) finder.castView((View) finder.findRequiredView(source, R.id.magazine_row_scroll_view, "field 'scrollView'"), R.id.magazine_row_scroll_view, "field 'scrollView'");
    target.magazineRowContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.magazine_row_container, "field 'magazineRowContainer'"), R.id.magazine_row_container, "field 'magazineRowContainer'");
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    // edgeMargin pads the two outer ends of the tile strip and tileMargin separates neighbouring
    // tiles, both as whole pixels.
    target.edgeMargin = res.getDimensionPixelSize(R.dimen.topic_picker_magazine_tile_edge_margin);
    target.tileMargin = res.getDimensionPixelSize(R.dimen.topic_picker_magazine_tile_margin);
    return unbinder;
  }
}
