/*
 * Undoes a tile holder's bindings: clears its image, title and checkmark fields and the tile's
 * click listener, and throws if unbind is called twice.
 */
package flipboard.activities;

import android.view.View;

import butterknife.Unbinder;

public class CategoryPickerFragment$CategoryViewAdapter$TileViewHolder$$ViewBinder$InnerUnbinder<T extends CategoryPickerFragment.CategoryViewAdapter.TileViewHolder> implements Unbinder {
    private T target;

    protected CategoryPickerFragment$CategoryViewAdapter$TileViewHolder$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    /**
     * Holds the tile's clickable item view, set by bind, so unbind can remove its listener.
     */
    View rootView;

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.imageView = null;
        target.titleTextView = null;
        target.checkmarkView = null;
        rootView.setOnClickListener(null);
        rootView = null;
        target = null;
    }
}
