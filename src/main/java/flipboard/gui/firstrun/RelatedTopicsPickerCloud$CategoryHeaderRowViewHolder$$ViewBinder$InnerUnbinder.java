/*
 * Releases the view references that a category header holder got from its binder. unbind nulls
 * both fields and its own target, so a second call throws IllegalStateException.
 */
package flipboard.gui.firstrun;

import butterknife.Unbinder;

public class RelatedTopicsPickerCloud$CategoryHeaderRowViewHolder$$ViewBinder$InnerUnbinder<T extends RelatedTopicsPickerCloud$CategoryHeaderRowViewHolder> implements Unbinder {
    private T target;

    protected RelatedTopicsPickerCloud$CategoryHeaderRowViewHolder$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.backgroundImageView = null;
        target.titleView = null;
        target = null;
    }
}
