/*
 * ButterKnife binder that wires a topic row holder's four TopicTagView fields to topic_text_view1
 * through topic_text_view4 in the inflated row. Each lookup goes through findRequiredView, which
 * fails and names the quoted field if the id is absent, and then through castView to TopicTagView.
 * The holder's constructor needs all four fields set, because it attaches the click listener to
 * each one right after binding. The returned unbinder nulls the same four fields.
 */
package flipboard.gui.firstrun;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.TopicTagView;

public class RelatedTopicsPickerCloud$TopicRowViewHolder$$ViewBinder<T extends RelatedTopicsPickerCloud$TopicRowViewHolder> implements ViewBinder {
    @Override
    public final Unbinder bind(Finder finder, Object target, Object source) {
        RelatedTopicsPickerCloud$TopicRowViewHolder holder = (RelatedTopicsPickerCloud$TopicRowViewHolder) target;
        Unbinder unbinder = new RelatedTopicsPickerCloud$TopicRowViewHolder$$ViewBinder$InnerUnbinder<>(holder);
        holder.topicTextView1 = (TopicTagView) finder.castView((View) finder.findRequiredView(source, R.id.topic_text_view1, "field 'topicTextView1'"), R.id.topic_text_view1, "field 'topicTextView1'");
        holder.topicTextView2 = (TopicTagView) finder.castView((View) finder.findRequiredView(source, R.id.topic_text_view2, "field 'topicTextView2'"), R.id.topic_text_view2, "field 'topicTextView2'");
        holder.topicTextView3 = (TopicTagView) finder.castView((View) finder.findRequiredView(source, R.id.topic_text_view3, "field 'topicTextView3'"), R.id.topic_text_view3, "field 'topicTextView3'");
        holder.topicTextView4 = (TopicTagView) finder.castView((View) finder.findRequiredView(source, R.id.topic_text_view4, "field 'topicTextView4'"), R.id.topic_text_view4, "field 'topicTextView4'");
        return unbinder;
    }
}
