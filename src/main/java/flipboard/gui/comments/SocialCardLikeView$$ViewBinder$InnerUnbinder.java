/*
 * Clears the view references set by SocialCardLikeView$$ViewBinder and removes the like toggle's
 * click listener. A second unbind throws IllegalStateException, because the first call sets target
 * to null.
 */
package flipboard.gui.comments;

import android.view.View;

import butterknife.Unbinder;

public class SocialCardLikeView$$ViewBinder$InnerUnbinder<T extends SocialCardLikeView> implements Unbinder {
    View rootView;
    private T target;

    protected SocialCardLikeView$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.likeToggle = null;
        rootView.setOnClickListener(null);
        rootView = null;
        target.facePileDisplay = null;
        target.emptyMessage = null;
        target = null;
    }
}
