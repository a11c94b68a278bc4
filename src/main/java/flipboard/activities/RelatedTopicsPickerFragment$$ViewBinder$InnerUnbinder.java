package flipboard.activities;

import android.view.View;

import butterknife.Unbinder;

/**
 * Holds the two click-bound views and the target set up by bind.
 */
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
}
