/*
 * Holds the bound bar and the four views that got click listeners, so that unbind can null every
 * bound field on the bar and detach those listeners. unbind can be used only once, because it
 * clears target at the end.
 */
package flipboard.gui.section;

import android.view.View;

import butterknife.Unbinder;

public class ItemActionBar$$ViewBinder$InnerUnbinder<T extends ItemActionBar> implements Unbinder {
    View shareButton;
    View likeButton;
    View commentTextView;
    View activityTextView;
    private T target;

    protected ItemActionBar$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        // A second call to unbind lands here, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.flipButton = null;
        target.shareButton = null;
        shareButton.setOnClickListener(null);
        shareButton = null;
        target.likeButton = null;
        likeButton.setOnClickListener(null);
        likeButton = null;
        target.commentTextView = null;
        commentTextView.setOnClickListener(null);
        commentTextView = null;
        target.commentIconView = null;
        target.activityTextView = null;
        activityTextView.setOnClickListener(null);
        activityTextView = null;
        target.actionItemsContainer = null;
        target.overlappingFacePileView = null;
        target.socialTextView = null;
        target = null;
    }
}
