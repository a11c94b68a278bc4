/*
 * Unbinder for a RoadBlock: unbind nulls serviceLogo and forgets the target, so a second call
 * throws IllegalStateException.
 */
package flipboard.gui;

import butterknife.Unbinder;

public class RoadBlock$$ViewBinder$InnerUnbinder<T extends RoadBlock> implements Unbinder {
    private T target;

    protected RoadBlock$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.serviceLogo = null;
        target = null;
    }
}
