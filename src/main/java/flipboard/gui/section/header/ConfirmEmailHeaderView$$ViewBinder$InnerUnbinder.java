/*
 * Undoes the bindings made for a ConfirmEmailHeaderView. It nulls the four view fields, removes
 * the confirm button's click listener and clears its own target, so a second call throws
 * IllegalStateException.
 */
package flipboard.gui.section.header;

import android.view.View;

import butterknife.Unbinder;

public class ConfirmEmailHeaderView$$ViewBinder$InnerUnbinder<T extends ConfirmEmailHeaderView> implements Unbinder {
    /**
     * Must be set by the binder before unbind runs, because unbind dereferences it without a null
     * check.
     */
    View confirmButton;
    private T target;

    protected ConfirmEmailHeaderView$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.titleTextView = null;
        target.messageTextView = null;
        target.emailEditTextView = null;
        target.confirmButtonView = null;
        confirmButton.setOnClickListener(null);
        confirmButton = null;
        target = null;
    }
}
