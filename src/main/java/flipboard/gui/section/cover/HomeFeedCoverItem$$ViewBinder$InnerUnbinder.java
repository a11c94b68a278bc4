package flipboard.gui.section.cover;

import butterknife.Unbinder;

/**
 * Holds the bound view so the binding can be tied back to its target.
 */
public class HomeFeedCoverItem$$ViewBinder$InnerUnbinder<T extends HomeFeedCoverItem> implements Unbinder {
    private T target;

    protected HomeFeedCoverItem$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }
}
