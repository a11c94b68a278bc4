/*
 * Clears the three view fields that SocialInfoFragment$$ViewBinder set on the fragment, then drops
 * its own reference so that a second unbind call throws IllegalStateException.
 */
package flipboard.activities;

import butterknife.Unbinder;

public class SocialInfoFragment$$ViewBinder$InnerUnbinder<T extends SocialInfoFragment> implements Unbinder {
  private T target;

  protected SocialInfoFragment$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.toolbar = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target = null;
  }
}
