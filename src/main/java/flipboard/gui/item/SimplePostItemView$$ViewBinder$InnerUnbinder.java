package flipboard.gui.item;

import android.view.View;

import butterknife.Unbinder;

/**
 * Keeps the bound row and the two views given click listeners.
 */
public class SimplePostItemView$$ViewBinder$InnerUnbinder<T extends SimplePostItemView> implements Unbinder {
    View flipButtonView;
    View rootView;
    private T target;

    protected SimplePostItemView$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }
}
