/*
 * Binds a TopicMagazinePickerFragment's fields to the views in its inflated layout and returns an
 * unbinder that later clears them. Each required view is looked up by id in the source and cast to
 * the field's type. A missing required view fails with an error that names the field.
 */
package flipboard.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.IconButton;
import flipboard.gui.TopicSearchBar;
import flipboard.gui.firstrun.TopicMagazinePickerCloud;

public class TopicMagazinePickerFragment$$ViewBinder<T extends TopicMagazinePickerFragment> implements ViewBinder<T> {
    @Override
    public final Unbinder bind(Finder finder, final T target, Object source) {
        // The unbinder keeps the same target, so unbind clears exactly the fields set below.
        TopicMagazinePickerFragment$$ViewBinder$InnerUnbinder<T> unbinder = new TopicMagazinePickerFragment$$ViewBinder$InnerUnbinder(target);
        target.cloud = (TopicMagazinePickerCloud)finder.castView((View)finder.findRequiredView(source, R.id.topic_picker_cloud, "field 'cloud'"), R.id.topic_picker_cloud, "field 'cloud'");
        target.searchBar = (TopicSearchBar)finder.castView((View)finder.findRequiredView(source, R.id.topic_picker_search_bar, "field 'searchBar'"), R.id.topic_picker_search_bar, "field 'searchBar'");
        target.exitSearchButton = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.topic_picker_exit_search, "field 'exitSearchButton'"), R.id.topic_picker_exit_search, "field 'exitSearchButton'");
        // No cast is needed because the field is declared as a plain View.
        target.bottomBarContainer = (View)finder.findRequiredView(source, R.id.topic_picker_bottom_bar, "field 'bottomBarContainer'");
        target.bottomTextView = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.topic_picker_bottom_text, "field 'bottomTextView'"), R.id.topic_picker_bottom_text, "field 'bottomTextView'");
        target.bottomDoneButton = (IconButton)finder.castView((View)finder.findRequiredView(source, R.id.topic_picker_done_button, "field 'bottomDoneButton'"), R.id.topic_picker_done_button, "field 'bottomDoneButton'");
        // The progress bar is optional, so this may yield null, and the fragment checks for null
        // before using it.
        View view = (View)finder.findOptionalView(source, R.id.topic_picker_bottom_progress, null);
        target.bottomProgressBar = (ProgressBar)finder.castView(view, R.id.topic_picker_bottom_progress, "field 'bottomProgressBar'");
        // Read in pixels from a dimension resource; the fragment slides the bottom bar down by
        // this amount to hide it.
        target.bottomBarHeight = finder.getContext(source).getResources().getDimensionPixelSize(R.dimen.picker_bottom_bar_height);
        return unbinder;
    }
}
