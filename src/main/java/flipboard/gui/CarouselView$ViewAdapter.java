package flipboard.gui;

import android.view.View;
import android.view.ViewGroup;

/**
 * getItemViewType keys the view recycler, so a view made for one type must be reusable at any
 * position of that type.
 */
public interface CarouselView$ViewAdapter<T> {
    /**
     * Returns the view that shows the given item at the given position.
     * The recycled view may be reused.
     */
    View getView2(T t, int position, View recycledView, ViewGroup parent);

    /** Should return an integer telling what objects are of what type so that views can be recycled appropriately */
    int getItemViewType(int position);
}
