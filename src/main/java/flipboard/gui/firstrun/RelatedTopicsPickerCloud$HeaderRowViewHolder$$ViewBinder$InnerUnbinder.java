/*
 * Clears the title and subtitle references a list header holder got from its binder. unbind also
 * drops its target, so calling it again throws IllegalStateException.
 */
package flipboard.gui.firstrun;

import butterknife.Unbinder;

public class RelatedTopicsPickerCloud$HeaderRowViewHolder$$ViewBinder$InnerUnbinder<T extends RelatedTopicsPickerCloud$HeaderRowViewHolder> implements Unbinder {
    private T target;

    protected RelatedTopicsPickerCloud$HeaderRowViewHolder$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.titleTextView = null;
        target.subtitleTextView = null;
        target = null;
    }
}
