/*
 * Clears the grid reference bound by RelatedMagazinesHolder$$ViewBinder. Calling unbind twice
 * throws IllegalStateException, because target is cleared on the first call.
 */
package flipboard.gui.comments.viewholders;

import butterknife.Unbinder;

public class RelatedMagazinesHolder$$ViewBinder$InnerUnbinder<T extends RelatedMagazinesHolder> implements Unbinder {
    private T target;

    protected RelatedMagazinesHolder$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.gridView = null;
        target = null;
    }
}
