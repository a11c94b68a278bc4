/*
 * Clears DiscoveryFragment's two bound views; unbind works only once, because the target is nulled
 * afterwards and a second call throws IllegalStateException.
 */
package flipboard.gui.discovery;

import butterknife.Unbinder;

public class DiscoveryFragment$$ViewBinder$InnerUnbinder<T extends DiscoveryFragment> extends Object implements Unbinder {
    private T target;

    protected DiscoveryFragment$$ViewBinder$InnerUnbinder(T target) {
        super();
        this.target = target;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.searchList = null;
        target.searchBox = null;
        target = null;
    }
}
