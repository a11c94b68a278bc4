/*
 * Unbinder for a plain text-row holder: unbind nulls itemTitle and drops its target, so a second
 * call throws IllegalStateException.
 */
package flipboard.gui;

import butterknife.Unbinder;

public class RecentTrendingSearchAdapter$ViewHolder$$ViewBinder$InnerUnbinder<T extends RecentTrendingSearchAdapter$ViewHolder> implements Unbinder {
    private T target;

    protected RecentTrendingSearchAdapter$ViewHolder$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.itemTitle = null;
        target = null;
    }
}
