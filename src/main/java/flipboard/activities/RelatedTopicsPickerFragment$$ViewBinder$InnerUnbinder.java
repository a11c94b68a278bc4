package flipboard.activities;

import android.view.View;

import butterknife.Unbinder;

public class RelatedTopicsPickerFragment$$ViewBinder$InnerUnbinder<T extends RelatedTopicsPickerFragment>
  implements Unbinder
{
  View viewExitSearch;
  View viewDone;
  private T target;
  
  protected RelatedTopicsPickerFragment$$ViewBinder$InnerUnbinder(T target)
  {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.cloud = null;
    target.searchBar = null;
    target.exitSearchButton = null;
    viewExitSearch.setOnClickListener(null);
    viewExitSearch = null;
    target.bottomDoneButton = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
    // The target is cleared last, so a second unbind call fails the null check with
    // IllegalStateException.
    target = null;
  }
}
