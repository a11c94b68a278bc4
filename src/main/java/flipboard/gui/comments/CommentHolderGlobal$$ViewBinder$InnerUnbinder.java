/*
 * Releases the view references and avatar click listener that CommentHolderGlobal$$ViewBinder
 * attached, so a holder can be unbound once.
 */
package flipboard.gui.comments;

import android.view.View;

import butterknife.Unbinder;

public class CommentHolderGlobal$$ViewBinder$InnerUnbinder<T extends CommentHolderGlobal> implements Unbinder {
    View rootView;
    private T target;

    protected CommentHolderGlobal$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override // butterknife.Unbinder
    public final void unbind() {
        // A second call throws, because the first call ends by nulling target.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Drops the listener, which captures the holder.
        this.rootView.setOnClickListener(null);
        this.target.avatarView = null;
        this.target.nameView = null;
        this.target.bodyView = null;
        this.target.statsView = null;
        this.target.nameContainer = null;
        this.rootView = null;
        this.target = null;
    }
}
