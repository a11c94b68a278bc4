package flipboard.gui.section.header;

import android.view.View;

import butterknife.Unbinder;

/**
 * Keeps the bound view and its confirm button for the lifetime of the binding.
 */
public class ConfirmEmailHeaderView$$ViewBinder$InnerUnbinder<T extends ConfirmEmailHeaderView> implements Unbinder {
    View confirmButton;
    private T target;

    protected ConfirmEmailHeaderView$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }
}
