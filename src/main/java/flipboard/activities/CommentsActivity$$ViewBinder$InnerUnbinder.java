/*
 * Undoes CommentsActivity$$ViewBinder's bindings by nulling the activity's bound view fields,
 * removing the fab's click listener and dropping the target, so a second unbind throws.
 */
package flipboard.activities;

import android.view.View;

import butterknife.Unbinder;

public class CommentsActivity$$ViewBinder$InnerUnbinder<T extends CommentsActivity> implements Unbinder {
    private T target;

    /**
     * Holds the fab so unbind can remove the click listener set on it.
     */
    View view;

    protected CommentsActivity$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.inputContainer = null;
        target.input = null;
        target.fab = null;
        view.setOnClickListener(null);
        view = null;
        target.bottomSheet2 = null;
        target.commentsView = null;
        target = null;
    }
}
