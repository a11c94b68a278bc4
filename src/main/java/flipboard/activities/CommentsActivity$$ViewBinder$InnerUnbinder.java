package flipboard.activities;

import android.view.View;

import butterknife.Unbinder;

/**
 * Holds the bound activity and the fab view.
 */
public class CommentsActivity$$ViewBinder$InnerUnbinder<T extends CommentsActivity> implements Unbinder {
    private T target;

    View view;

    protected CommentsActivity$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }
}
