/*
 * ButterKnife binder for the topic row holder: fills its four TopicTagView fields from ids topic_1
 * to topic_4 in the row and returns an unbinder that nulls them. The holder's constructor needs
 * these fields set before it attaches click listeners.
 */
package flipboard.gui.firstrun;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.TopicTagView;

public class TopicMagazinePickerCloud$TopicRowViewHolder$$ViewBinder<T extends TopicMagazinePickerCloud$TopicRowViewHolder> implements ViewBinder<T> {
    @Override
    public final Unbinder bind(Finder findRequiredView, T target, Object source) {
        TopicMagazinePickerCloud$TopicRowViewHolder holder = target;
        Unbinder innerUnbinder = new TopicMagazinePickerCloud$TopicRowViewHolder$$ViewBinder$InnerUnbinder<>(target);
        // A missing id, or a view that is not a TopicTagView, makes binding fail. The error text
        // quotes the names topicTextView1 to topicTextView4.
        holder.firstTagView = (TopicTagView) findRequiredView.castView(findRequiredView.findRequiredView(source, R.id.topic_1, "field 'topicTextView1'"), R.id.topic_1, "field 'topicTextView1'");
        holder.secondTagView = (TopicTagView) findRequiredView.castView(findRequiredView.findRequiredView(source, R.id.topic_2, "field 'topicTextView2'"), R.id.topic_2, "field 'topicTextView2'");
        holder.thirdTagView = (TopicTagView) findRequiredView.castView(findRequiredView.findRequiredView(source, R.id.topic_3, "field 'topicTextView3'"), R.id.topic_3, "field 'topicTextView3'");
        holder.fourthTagView = (TopicTagView) findRequiredView.castView(findRequiredView.findRequiredView(source, R.id.topic_4, "field 'topicTextView4'"), R.id.topic_4, "field 'topicTextView4'");
        return innerUnbinder;
    }
}
