/*
 * Binds MagazinePickerFragment's views. It looks up the list, the count text and the next button
 * in source, stores them on the fragment and attaches the next-button click handler. The returned
 * unbinder keeps the button view.
 */
package flipboard.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.IconButton;

public class MagazinePickerFragment$$ViewBinder<T extends MagazinePickerFragment> implements ViewBinder<T> {
   @Override
   public final Unbinder bind(Finder finder, T target, Object source) {
      MagazinePickerFragment$$ViewBinder$InnerUnbinder<T> inner = new MagazinePickerFragment$$ViewBinder$InnerUnbinder<>(target);
      target.pickerRecyclerView = finder.<RecyclerView>castView(finder.findRequiredView(source, R.id.topic_picker_magazine_list, "field 'pickerRecyclerView'"), R.id.topic_picker_magazine_list, "field 'pickerRecyclerView'");
      target.bottomTextView = finder.<TextView>castView(finder.findRequiredView(source, R.id.topic_picker_magazine_count, "field 'bottomTextView'"), R.id.topic_picker_magazine_count, "field 'bottomTextView'");
      // A single lookup serves both the nextButton field and the click listener, so the handler is
      // attached to the same view the field holds.
      View view = finder.findRequiredView(source, R.id.topic_picker_next_button, "field 'nextButton' and method 'onClickNext'");
      target.nextButton = (IconButton)finder.castView(view, R.id.topic_picker_next_button, "field 'nextButton'");
      inner.nextButtonView = view;
      view.setOnClickListener(new MagazinePickerFragment$$ViewBinder$1(this, (MagazinePickerFragment) target));
      return inner;
   }
}
