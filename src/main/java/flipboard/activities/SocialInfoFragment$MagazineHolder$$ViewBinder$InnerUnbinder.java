/*
 * Clears the cover image and title that the magazine-holder binding set, then drops the holder
 * reference so that a second unbind throws IllegalStateException.
 */
package flipboard.activities;

import butterknife.Unbinder;

public class SocialInfoFragment$MagazineHolder$$ViewBinder$InnerUnbinder<T extends SocialInfoFragment$MagazineHolder> implements Unbinder {
  private T target;

  protected SocialInfoFragment$MagazineHolder$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.coverImage = null;
    target.title = null;
    target = null;
  }
}
