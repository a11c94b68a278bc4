package flipboard.activities;

import android.view.View;

import butterknife.Unbinder;

public class CategoryPickerFragment$$ViewBinder$InnerUnbinder<T extends CategoryPickerFragment> implements Unbinder {
    private T target;

    protected CategoryPickerFragment$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    /**
     * The done button view that got the click listener.
     */
    View rootView;
}
