/*
 * Clears the avatar and label references bound by ReplyToThreadButtonHolder$$ViewBinder. A second
 * unbind throws IllegalStateException, because target is already null.
 */
package flipboard.gui.comments.viewholders;

import butterknife.Unbinder;

public class ReplyToThreadButtonHolder$$ViewBinder$InnerUnbinder<T extends ReplyToThreadButtonHolder> implements Unbinder {
    private T target;

    protected ReplyToThreadButtonHolder$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.avatarView = null;
        target.labelView = null;
        target = null;
    }
}
