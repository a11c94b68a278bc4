/*
 * Holds the next button view and the fragment that a bind call attached; unbind clears both
 * references.
 */
package flipboard.activities;

import android.view.View;

import butterknife.Unbinder;

public class MagazinePickerFragment$$ViewBinder$InnerUnbinder<T extends MagazinePickerFragment> implements Unbinder {
    private T target;
    View nextButtonView;

    protected MagazinePickerFragment$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        nextButtonView = null;
        target = null;
    }
}
