/*
 * Releases the four views bound into a contributor row: full name, username, avatar and follow
 * button. The target is dropped afterwards, so a second unbind call throws IllegalStateException.
 */
package flipboard.activities;

import butterknife.Unbinder;

public class MagazineContributorsFragment$ContributorsAdapter$ContributorRow$$ViewBinder$InnerUnbinder<T extends MagazineContributorsFragment$ContributorsAdapter$ContributorRow> implements Unbinder {
  private T target;

  protected MagazineContributorsFragment$ContributorsAdapter$ContributorRow$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.fullNameTextView = null;
    target.usernameTextView = null;
    target.avatarIconView = null;
    target.followButton = null;
    target = null;
  }
}
