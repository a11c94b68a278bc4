/*
 * Nulls the header holder's two text view references and then its own target, so a second unbind
 * throws IllegalStateException instead of running twice.
 */
package flipboard.gui.firstrun;

import butterknife.Unbinder;

public class TopicMagazinePickerCloud$HeaderRowViewHolder$$ViewBinder$InnerUnbinder<T extends TopicMagazinePickerCloud$HeaderRowViewHolder> implements Unbinder {
    private T target;

    protected TopicMagazinePickerCloud$HeaderRowViewHolder$$ViewBinder$InnerUnbinder(T target) {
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
