package flipboard.gui.section.item;

import butterknife.Unbinder;

public class PostItemViewNarrow$$ViewBinder$InnerUnbinder<T extends PostItemViewNarrow> implements Unbinder {
    /**
     * The view these bindings were made for.
     */
    private T target;

    protected PostItemViewNarrow$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

}
