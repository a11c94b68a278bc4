package flipboard.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.IconButton;
import flipboard.gui.TopicSearchBar;
import flipboard.gui.firstrun.RelatedTopicsPickerCloud;

public class RelatedTopicsPickerFragment$$ViewBinder<T extends RelatedTopicsPickerFragment>
  implements ViewBinder
{
  @Override
  public final Unbinder bind(Finder finder, Object target, Object source)
  {
    // Each findRequiredView call throws when the id is absent, and each castView call throws when
    // the view has the wrong type; the description string names the field in that error.
    RelatedTopicsPickerFragment fragment = (RelatedTopicsPickerFragment) target;
    RelatedTopicsPickerFragment$$ViewBinder$InnerUnbinder unbinder = new RelatedTopicsPickerFragment$$ViewBinder$InnerUnbinder<>(fragment);
    fragment.cloud = ((RelatedTopicsPickerCloud)finder.castView((View)finder.findRequiredView(source, R.id.topic_picker_cloud, "field 'cloud'"), R.id.topic_picker_cloud, "field 'cloud'"));
    fragment.searchBar = ((TopicSearchBar)finder.castView((View)finder.findRequiredView(source, R.id.topic_picker_search_bar, "field 'searchBar'"), R.id.topic_picker_search_bar, "field 'searchBar'"));
    View view = (View)finder.findRequiredView(source, R.id.topic_picker_exit_search, "field 'exitSearchButton' and method 'onClickExitSearch'");
    fragment.exitSearchButton = ((ImageView)finder.castView(view, R.id.topic_picker_exit_search, "field 'exitSearchButton'"));
    unbinder.viewExitSearch = view;
    view.setOnClickListener(new RelatedTopicsPickerFragment$$ViewBinder$1(this, fragment));
    View doneView = (View)finder.findRequiredView(source, R.id.topic_picker_done_button, "field 'bottomDoneButton' and method 'onClickDone'");
    fragment.bottomDoneButton = ((IconButton)finder.castView(doneView, R.id.topic_picker_done_button, "field 'bottomDoneButton'"));
    unbinder.viewDone = doneView;
    doneView.setOnClickListener(new RelatedTopicsPickerFragment$$ViewBinder$2(this, fragment));
    // This is the pixel distance by which animateDoneButton slides the Done button away while
    // search is active.
    fragment.doneButtonOffset = finder.getContext(source).getResources().getDimensionPixelSize(R.dimen.picker_bottom_bar_height);
    return unbinder;
  }
}
