/*
 * Unbinder for SimplePostItemList: unbind clears the toolbar field and drops the target, so a
 * second call throws IllegalStateException because target is already null.
 */
package flipboard.gui.item;

import butterknife.Unbinder;

public class SimplePostItemList$$ViewBinder$InnerUnbinder<T extends SimplePostItemList> implements Unbinder {
    private T target;

    protected SimplePostItemList$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.toolbar = null;
        target = null;
    }
}
