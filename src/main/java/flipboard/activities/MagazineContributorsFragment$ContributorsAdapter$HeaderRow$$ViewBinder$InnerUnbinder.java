package flipboard.activities;

import butterknife.Unbinder;

/**
 * Keeps a reference to the bound header row and clears none of its fields.
 */
public class MagazineContributorsFragment$ContributorsAdapter$HeaderRow$$ViewBinder$InnerUnbinder<T extends MagazineContributorsFragment$ContributorsAdapter$HeaderRow> implements Unbinder {
  private T target;

  protected MagazineContributorsFragment$ContributorsAdapter$HeaderRow$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.headerTextView = null;
    target = null;
  }
}
