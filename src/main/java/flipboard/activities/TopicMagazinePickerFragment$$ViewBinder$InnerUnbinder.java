/*
 * Releases the views bound on a TopicMagazinePickerFragment. Unbind sets every bound view field to
 * null and then drops the target, so a second unbind call throws IllegalStateException.
 */
package flipboard.activities;

import butterknife.Unbinder;

public class TopicMagazinePickerFragment$$ViewBinder$InnerUnbinder<T extends TopicMagazinePickerFragment> implements Unbinder {
    private T target;

    protected TopicMagazinePickerFragment$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.cloud = null;
        target.searchBar = null;
        target.exitSearchButton = null;
        target.bottomBarContainer = null;
        target.bottomTextView = null;
        target.bottomDoneButton = null;
        target.bottomProgressBar = null;
        target = null;
    }
}
