/*
 * ButterKnife binder for the header row holder: fills titleTextView and subtitleTextView from the
 * ids topic_picker_title and topic_picker_subtitle and returns an unbinder that clears them.
 */
package flipboard.gui.firstrun;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;

public class TopicMagazinePickerCloud$HeaderRowViewHolder$$ViewBinder<T extends TopicMagazinePickerCloud$HeaderRowViewHolder> implements ViewBinder<T> {
    @Override
    public final Unbinder bind(Finder findRequiredView, T target, Object source) {
        TopicMagazinePickerCloud$HeaderRowViewHolder holder = target;
        Unbinder innerUnbinder = new TopicMagazinePickerCloud$HeaderRowViewHolder$$ViewBinder$InnerUnbinder<>(target);
        // Binding fails, with the quoted field name in the message, if the id is missing or the
        // view is not a TextView. The holder sets text right after binding, so both fields must be
        // filled here.
        holder.titleTextView = (TextView) findRequiredView.castView(findRequiredView.findRequiredView(source, R.id.topic_picker_title, "field 'titleTextView'"), R.id.topic_picker_title, "field 'titleTextView'");
        holder.subtitleTextView = (TextView) findRequiredView.castView(findRequiredView.findRequiredView(source, R.id.topic_picker_subtitle, "field 'subtitleTextView'"), R.id.topic_picker_subtitle, "field 'subtitleTextView'");
        return innerUnbinder;
    }
}
