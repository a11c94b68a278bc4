package flipboard.activities;

import butterknife.Unbinder;

/**
 * Keeps a reference to the fragment whose views were bound.
 */
public class TopicMagazinePickerFragment$$ViewBinder$InnerUnbinder<T extends TopicMagazinePickerFragment> implements Unbinder {
    private T target;

    protected TopicMagazinePickerFragment$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }
}
