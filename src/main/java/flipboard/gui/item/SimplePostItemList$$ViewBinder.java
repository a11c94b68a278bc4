/*
 * Binds a SimplePostItemList to its inflated layout by setting the required toolbar view and
 * reading two pixel sizes from resources into chromeHeight and itemHeight. It returns an unbinder
 * that later clears the toolbar.
 */
package flipboard.gui.item;

import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.actionbar.FLToolbar;

public class SimplePostItemList$$ViewBinder<T extends SimplePostItemList> implements ViewBinder {
    @Override
    public final Unbinder bind(Finder finder, Object target, Object source) {
        SimplePostItemList list = (SimplePostItemList) target;
        SimplePostItemList$$ViewBinder$InnerUnbinder unbinder = new SimplePostItemList$$ViewBinder$InnerUnbinder<>(list);
        list.toolbar = (FLToolbar) finder.castView((View) finder.findRequiredView(source, R.id.simple_post_list_toolbar, "field 'toolbar'"), R.id.simple_post_list_toolbar, "field 'toolbar'");
        Resources res = finder.getContext(source).getResources();
        // Both sizes have to be set before createItemViews divides by itemHeight, which is why
        // create binds first.
        list.chromeHeight = res.getDimensionPixelSize(R.dimen.toolbar_inset);
        list.itemHeight = res.getDimensionPixelSize(R.dimen.simple_post_item_height);
        return unbinder;
    }
}
