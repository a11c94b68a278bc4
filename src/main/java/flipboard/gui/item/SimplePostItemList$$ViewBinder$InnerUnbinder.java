package flipboard.gui.item;

import butterknife.Unbinder;

/**
 * Returned by the binder; holds only the bound list.
 */
public class SimplePostItemList$$ViewBinder$InnerUnbinder<T extends SimplePostItemList> implements Unbinder {
    private T target;

    protected SimplePostItemList$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }
}
