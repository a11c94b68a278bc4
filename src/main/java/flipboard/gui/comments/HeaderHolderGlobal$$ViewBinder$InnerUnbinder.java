package flipboard.gui.comments;

import butterknife.Unbinder;

/**
 * Clears the header's bound views; statsSeparator is left as it is. Unbinding twice throws.
 */
public class HeaderHolderGlobal$$ViewBinder$InnerUnbinder<T extends HeaderHolderGlobal> implements Unbinder {
    private T target;

    protected HeaderHolderGlobal$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override // butterknife.Unbinder
    public final void unbind() {
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target.avatarView = null;
        this.target.titleView = null;
        this.target.captionView = null;
        this.target.socialStatsView = null;
        this.target.socialCardLikeView = null;
        this.target = null;
    }
}
