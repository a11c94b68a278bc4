/*
 * Releases the view reference that the matching binder set on a recent-search header holder. After
 * the first call target is null, so a second unbind throws IllegalStateException.
 */
package flipboard.gui;

import butterknife.Unbinder;

public class RecentTrendingSearchAdapter$RecentSearchViewHolder$$ViewBinder$InnerUnbinder<T extends RecentTrendingSearchAdapter$RecentSearchViewHolder> implements Unbinder {
    private T target;

    protected RecentTrendingSearchAdapter$RecentSearchViewHolder$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.clearRecentSearch = null;
        target = null;
    }
}
