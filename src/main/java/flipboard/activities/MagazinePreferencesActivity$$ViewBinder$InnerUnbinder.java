/*
 * Undoes the save-button binding by clearing the activity's toolbar and button fields and
 * detaching the click listener. A second call finds target null and throws, so unbind must run
 * only once.
 */
package flipboard.activities;

import android.view.View;

import butterknife.Unbinder;

public class MagazinePreferencesActivity$$ViewBinder$InnerUnbinder<T extends MagazinePreferencesActivity>
  implements Unbinder
{
  /**
   * Set by the view binder so the listener can still be removed after the activity's own field is
   * cleared.
   */
  View saveButtonView;
  private T target;
  
  protected MagazinePreferencesActivity$$ViewBinder$InnerUnbinder(T target)
  {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.toolbar = null;
    target.saveButton = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    target = null;
  }
}
