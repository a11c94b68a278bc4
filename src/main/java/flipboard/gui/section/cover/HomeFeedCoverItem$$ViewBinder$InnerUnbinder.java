/*
 * Nulls the seven view fields that binding set on a HomeFeedCoverItem, then drops its own target.
 * A second unbind call therefore throws IllegalStateException instead of clearing again.
 */
package flipboard.gui.section.cover;

import butterknife.Unbinder;

public class HomeFeedCoverItem$$ViewBinder$InnerUnbinder<T extends HomeFeedCoverItem> implements Unbinder {
    private T target;

    protected HomeFeedCoverItem$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.caretWrapper = null;
        target.caretIcon = null;
        target.itemImageView = null;
        target.titleTextView = null;
        target.attributionSmall = null;
        target.rippleView = null;
        target.logoView = null;
        target = null;
    }
}
