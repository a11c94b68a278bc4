/*
 * Binds a recent-search header holder to its layout. It finds the required view with id
 * recent_search_clear, casts it to FLTextView, stores it in clearRecentSearch, and returns an
 * unbinder that can clear that field later.
 */
package flipboard.gui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;
import flipboard.app.R;

public class RecentTrendingSearchAdapter$RecentSearchViewHolder$$ViewBinder<T extends RecentTrendingSearchAdapter$RecentSearchViewHolder> implements ViewBinder {
    @Override
    public final Unbinder bind(Finder finder, Object source, Object unbinder) {
        RecentTrendingSearchAdapter$RecentSearchViewHolder target = (RecentTrendingSearchAdapter$RecentSearchViewHolder) source;
        RecentTrendingSearchAdapter$RecentSearchViewHolder$$ViewBinder$InnerUnbinder unbinder2 = new RecentTrendingSearchAdapter$RecentSearchViewHolder$$ViewBinder$InnerUnbinder<>(target);
        // The view is searched for in the third argument, while source only names the holder that
        // receives the field.
        target.clearRecentSearch = (FLTextView) finder.castView((View) finder.findRequiredView(unbinder, R.id.recent_search_clear, "field 'clearRecentSearch'"), R.id.recent_search_clear, "field 'clearRecentSearch'");
        return unbinder2;
    }
}
