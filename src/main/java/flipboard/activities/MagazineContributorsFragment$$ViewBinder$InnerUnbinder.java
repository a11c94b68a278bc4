/*
 * Releases the fragment's bound toolbar and list view references; the target is nulled after
 * clearing, so a second unbind call throws IllegalStateException.
 */
package flipboard.activities;

import butterknife.Unbinder;

public class MagazineContributorsFragment$$ViewBinder$InnerUnbinder<T extends MagazineContributorsFragment> implements Unbinder {
  private T target;

  protected MagazineContributorsFragment$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.toolbar = null;
    target.contributorsListView = null;
    target = null;
  }
}
