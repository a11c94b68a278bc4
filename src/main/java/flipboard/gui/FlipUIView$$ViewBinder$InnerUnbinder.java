package flipboard.gui;

import butterknife.Unbinder;

/**
 * Holds the bound target and adds no unbinding of its own.
 */
public class FlipUIView$$ViewBinder$InnerUnbinder<T extends FlipUIView> implements Unbinder {
    private T target;

    protected FlipUIView$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }
}
