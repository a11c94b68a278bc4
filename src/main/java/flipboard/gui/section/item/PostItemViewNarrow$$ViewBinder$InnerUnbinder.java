/*
 * Clears the six view fields that the binder filled on a PostItemViewNarrow and drops its
 * reference to the card.
 */
package flipboard.gui.section.item;

import butterknife.Unbinder;

public class PostItemViewNarrow$$ViewBinder$InnerUnbinder<T extends PostItemViewNarrow> implements Unbinder {
    private T target;

    protected PostItemViewNarrow$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        // A second unbind call throws, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.title = null;
        target.excerpt = null;
        target.image = null;
        target.caretWrapper = null;
        target.caretIcon = null;
        target.smallAttribution = null;
        target = null;
    }
}
