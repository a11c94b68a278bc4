/*
 * Fills HeaderRowViewHolder's title and subtitle text views from source. The description strings
 * name the field in the errors these required lookups report.
 */
package flipboard.activities;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;

public class MagazinePickerFragment$HeaderRowViewHolder$$ViewBinder<T extends MagazinePickerFragment$HeaderRowViewHolder> implements ViewBinder<T> {
   @Override
   public final Unbinder bind(Finder finder, T target, Object source) {
      MagazinePickerFragment$HeaderRowViewHolder$$ViewBinder$InnerUnbinder<T> inner = new MagazinePickerFragment$HeaderRowViewHolder$$ViewBinder$InnerUnbinder<>(target);
      target.titleTextView = finder.<TextView>castView(finder.findRequiredView(source, R.id.topic_picker_page_title, "field 'titleTextView'"), R.id.topic_picker_page_title, "field 'titleTextView'");
      target.subtitleTextView = finder.<TextView>castView(finder.findRequiredView(source, R.id.topic_picker_subtitle, "field 'subtitleTextView'"), R.id.topic_picker_subtitle, "field 'subtitleTextView'");
      // There is nothing to release beyond the holder, since no listeners were attached.
      return inner;
   }
}
