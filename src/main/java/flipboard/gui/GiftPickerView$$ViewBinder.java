/*
 * Binds the gift picker's ribbon, title, description, grid and bottom bar by id, and installs the
 * bottom bar's click handler. It also reads the bar's height from resources into hiddenOffset. The
 * returned unbinder shares the bar reference so it can detach that handler.
 */
package flipboard.gui;

import flipboard.app.R;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class GiftPickerView$$ViewBinder<T extends GiftPickerView>
        implements ViewBinder {
    @Override
    public final Unbinder bind(final Finder paramFinder, Object paramTarget,
                                                            Object paramObject) {
        GiftPickerView paramT = (GiftPickerView) paramTarget;
        GiftPickerView$$ViewBinder$InnerUnbinder localInnerUnbinder = new GiftPickerView$$ViewBinder$InnerUnbinder<>(paramT);
        paramT.ribbonView = ((View) paramFinder.findRequiredView(paramObject, R.id.gift_picker_ribbon_view, "field 'ribbonView'"));
        paramT.titleView = ((View) paramFinder.findRequiredView(paramObject, R.id.gift_picker_title, "field 'titleTextView'"));
        paramT.descriptionView = ((View) paramFinder.findRequiredView(paramObject, R.id.gift_picker_description, "field 'descriptionTextView'"));
        paramT.gridView = ((FLDynamicGridView) paramFinder.castView((View) paramFinder.findRequiredView(paramObject, R.id.gift_picker_grid, "field 'gridView'"), R.id.gift_picker_grid, "field 'gridView'"));
        // The bar is stored both on the target and in the unbinder. The click handler is
        // GiftPickerView$$ViewBinder$1.
        View localView = (View) paramFinder.findRequiredView(paramObject, R.id.gift_picker_bottom_bar, "field 'bottomBar' and method 'sendGift'");
        paramT.bottomBar = localView;
        localInnerUnbinder.bottomBar = localView;
        localView.setOnClickListener(new GiftPickerView$$ViewBinder$1(this, paramT));
        // hiddenOffset is the bar height in pixels. The picker's constructor uses it right after
        // binding to move the bar out of sight, so it has to be set here.
        paramT.hiddenOffset = paramFinder.getContext(paramObject).getResources().getDimensionPixelSize(R.dimen.gift_picker_bottom_bar_height);
        return localInnerUnbinder;
    }
}
