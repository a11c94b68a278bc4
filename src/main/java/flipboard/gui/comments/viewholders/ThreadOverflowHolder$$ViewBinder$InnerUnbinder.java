/*
 * Clears the count reference and removes the click listener that ThreadOverflowHolder$$ViewBinder
 * put on the overflow layout. A second unbind throws IllegalStateException, because target is
 * already null.
 */
package flipboard.gui.comments.viewholders;

import android.view.View;

import butterknife.Unbinder;

public class ThreadOverflowHolder$$ViewBinder$InnerUnbinder<T extends ThreadOverflowHolder> implements Unbinder {
    View onClickView;
    private T target;

    protected ThreadOverflowHolder$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.countDisplay = null;
        onClickView.setOnClickListener(null);
        onClickView = null;
        target = null;
    }
}
