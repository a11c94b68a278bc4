package flipboard.gui.firstrun;

import butterknife.Unbinder;

/**
 * Holds the header holder that the views were bound to.
 */
public class RelatedTopicsPickerCloud$HeaderRowViewHolder$$ViewBinder$InnerUnbinder<T extends RelatedTopicsPickerCloud$HeaderRowViewHolder> implements Unbinder {
    private T target;

    protected RelatedTopicsPickerCloud$HeaderRowViewHolder$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }
}
