package flipboard.gui.section.item;

import butterknife.Unbinder;

/**
 * Simplest possible {@link Unbinder} implementation.
 */
public class VideoAdItemView$$ViewBinder$InnerUnbinder<T extends VideoAdItemView> implements Unbinder {
    /**
     * Bound view, kept so binding returns an Unbinder for it.
     */
    private T target;

    protected VideoAdItemView$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }
}
