package flipboard.gui.section;

import android.view.View;

import butterknife.Unbinder;

/**
 * Holds the four views the binder gave click listeners, plus the bound target.
 */
public class ItemActionBar$$ViewBinder$InnerUnbinder<T extends ItemActionBar> implements Unbinder {
    View shareButton;
    View likeButton;
    View commentTextView;
    View activityTextView;
    private T target;

    protected ItemActionBar$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }
}
