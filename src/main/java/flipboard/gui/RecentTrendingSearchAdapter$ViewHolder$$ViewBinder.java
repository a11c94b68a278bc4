/*
 * Binds a text-row holder by finding the view with id recent_search_item_title, casting it to
 * FLTextView and storing it in itemTitle. The returned unbinder clears that field later.
 */
package flipboard.gui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;
import flipboard.app.R;

public class RecentTrendingSearchAdapter$ViewHolder$$ViewBinder<T extends RecentTrendingSearchAdapter$ViewHolder> implements ViewBinder {
    @Override
    public final Unbinder bind(Finder finder, Object source, Object unbinder) {
        RecentTrendingSearchAdapter$ViewHolder target = (RecentTrendingSearchAdapter$ViewHolder) source;
        RecentTrendingSearchAdapter$ViewHolder$$ViewBinder$InnerUnbinder unbinder2 = new RecentTrendingSearchAdapter$ViewHolder$$ViewBinder$InnerUnbinder<>(target);
        // As in the header binder, the lookup runs on the third argument and not on source.
        target.itemTitle = (FLTextView) finder.castView((View) finder.findRequiredView(unbinder, R.id.recent_search_item_title, "field 'itemTitle'"), R.id.recent_search_item_title, "field 'itemTitle'");
        return unbinder2;
    }
}
