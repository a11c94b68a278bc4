/*
 * Undoes the header binding. unbind nulls bottomLineView and drops the target, so a second unbind
 * throws IllegalStateException instead of silently passing.
 */
package flipboard.gui.section;

import butterknife.Unbinder;

public class SectionHeaderView$$ViewBinder$InnerUnbinder<T extends SectionHeaderView> implements Unbinder {
    private T target;

    protected SectionHeaderView$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.bottomLineView = null;
        target = null;
    }
}
