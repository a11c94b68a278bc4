/*
 * Unbinder for SimplePostItemView: unbind nulls each bound view field, removes the click listeners
 * from the flip button and the row itself, and drops the target; a second call throws
 * IllegalStateException.
 */
package flipboard.gui.item;

import android.view.View;

import butterknife.Unbinder;

public class SimplePostItemView$$ViewBinder$InnerUnbinder<T extends SimplePostItemView> implements Unbinder {
    /**
     * Kept so that unbind can detach the click listeners set on these two views.
     */
    View flipButtonView;
    View rootView;
    private T target;

    protected SimplePostItemView$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.imageView = null;
        target.titleView = null;
        target.publisherView = null;
        target.commentaryIconView = null;
        target.commentaryCountView = null;
        target.commentarySeparatorView = null;
        target.flipButton = null;
        flipButtonView.setOnClickListener(null);
        flipButtonView = null;
        target.touchFeedbackView = null;
        rootView.setOnClickListener(null);
        rootView = null;
        target = null;
    }
}
