/*
 * Releases the four tag view references a topic row holder got from its binder. After unbind its
 * target is null, so a repeated call throws IllegalStateException instead of clearing again.
 */
package flipboard.gui.firstrun;

import butterknife.Unbinder;

public class RelatedTopicsPickerCloud$TopicRowViewHolder$$ViewBinder$InnerUnbinder<T extends RelatedTopicsPickerCloud$TopicRowViewHolder> implements Unbinder {
    private T target;

    protected RelatedTopicsPickerCloud$TopicRowViewHolder$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.topicTextView1 = null;
        target.topicTextView2 = null;
        target.topicTextView3 = null;
        target.topicTextView4 = null;
        target = null;
    }
}
