/*
 * Unbinder for the topic row holder: nulls the four tag view references and then its own target,
 * so a repeated unbind throws IllegalStateException instead of acting twice.
 */
package flipboard.gui.firstrun;

import butterknife.Unbinder;

public class TopicMagazinePickerCloud$TopicRowViewHolder$$ViewBinder$InnerUnbinder<T extends TopicMagazinePickerCloud$TopicRowViewHolder> implements Unbinder {
    private T target;

    protected TopicMagazinePickerCloud$TopicRowViewHolder$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.firstTagView = null;
        target.secondTagView = null;
        target.thirdTagView = null;
        target.fourthTagView = null;
        target = null;
    }
}
