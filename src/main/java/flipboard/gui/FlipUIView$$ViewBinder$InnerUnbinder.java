/*
 * Clears the view fields that FlipUIView$$ViewBinder set on its target. Because target is nulled
 * after the first unbind, a second call throws IllegalStateException.
 */
package flipboard.gui;

import butterknife.Unbinder;

public class FlipUIView$$ViewBinder$InnerUnbinder<T extends FlipUIView> implements Unbinder {
    private T target;

    protected FlipUIView$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.header = null;
        target.commentary = null;
        target.magazineGrid = null;
        target.twitterShareToggle = null;
        target.facebookShareToggle = null;
        target = null;
    }
}
