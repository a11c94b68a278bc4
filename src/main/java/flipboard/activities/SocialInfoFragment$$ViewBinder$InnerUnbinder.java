package flipboard.activities;

import butterknife.Unbinder;

public class SocialInfoFragment$$ViewBinder$InnerUnbinder<T extends SocialInfoFragment> implements Unbinder {
  private T target;

  /**
   * Keeps a reference to the fragment for the binder that created it.
   */
  protected SocialInfoFragment$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }
}
