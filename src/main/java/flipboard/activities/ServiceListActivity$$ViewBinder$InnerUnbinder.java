/*
 * Keeps a ServiceListActivity. On unbind, it clears the activity's fragmentContainer reference and
 * drops the activity.
 */
package flipboard.activities;

import butterknife.Unbinder;

public class ServiceListActivity$$ViewBinder$InnerUnbinder<T extends ServiceListActivity> implements Unbinder {

  private T target;

  protected ServiceListActivity$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public void unbind() {
    // Target is nulled after the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.fragmentContainer = null;
    target = null;
  }
}
