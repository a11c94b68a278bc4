/*
 * Undoes the fragment's view bindings: clears its four view fields and the done button's click
 * listener, and throws if unbind is called a second time.
 */
package flipboard.activities;

import android.view.View;

import butterknife.Unbinder;

public class CategoryPickerFragment$$ViewBinder$InnerUnbinder<T extends CategoryPickerFragment> implements Unbinder {
    private T target;

    protected CategoryPickerFragment$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    /**
     * Holds the done button, set by bind, so unbind can remove its listener.
     */
    View rootView;

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.categoryGridView = null;
        target.bottomBarContainer = null;
        target.bottomTextView = null;
        target.bottomProgressBar = null;
        rootView.setOnClickListener(null);
        rootView = null;
        target = null;
    }
}
