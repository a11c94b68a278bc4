/*
 * Clears the two view fields that ServiceListFragment$$ViewBinder filled in and drops the fragment
 * reference, so a second unbind call throws because target is then null.
 */
package flipboard.gui.personal;

import butterknife.Unbinder;

public class ServiceListFragment$$ViewBinder$InnerUnbinder<T extends ServiceListFragment> implements Unbinder {
  private T target;

  protected ServiceListFragment$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.toolbar = null;
    target.serviceList = null;
    target = null;
  }
}
