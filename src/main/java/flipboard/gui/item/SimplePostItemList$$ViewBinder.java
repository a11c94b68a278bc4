package flipboard.gui.item;

import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.gui.actionbar.FLToolbar;

/**
 * Looks up the toolbar and reads the two pixel sizes that the row count is computed from.
 */
public class SimplePostItemList$$ViewBinder<T extends SimplePostItemList> implements ViewBinder {
    @Override
    public final Unbinder bind(Finder finder, Object target, Object source) {
        SimplePostItemList list = (SimplePostItemList) target;
        SimplePostItemList$$ViewBinder$InnerUnbinder unbinder = new SimplePostItemList$$ViewBinder$InnerUnbinder<>(list);
        // findRequiredView throws if the layout lacks this view.
        list.toolbar = (FLToolbar) finder.castView((View) finder.findRequiredView(source, 2131887047, "field 'toolbar'"), 2131887047, "field 'toolbar'");
        Resources res = finder.getContext(source).getResources();
        // chromeHeight is subtracted from the height before dividing by itemHeight.
        list.chromeHeight = res.getDimensionPixelSize(2131755061);
        list.itemHeight = res.getDimensionPixelSize(2131755457);
        return unbinder;
    }
}
