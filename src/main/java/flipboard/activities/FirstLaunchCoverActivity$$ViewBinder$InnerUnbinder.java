/*
 * Holds the three click-bound views and the activity so unbind can release these references; bind
 * fills the view fields after construction.
 */
package flipboard.activities;

import android.view.View;

import butterknife.Unbinder;

public class FirstLaunchCoverActivity$$ViewBinder$InnerUnbinder<T extends FirstLaunchCoverActivity> implements Unbinder {
  View signInButton;
  
  private T target;
  
  View coverButton;
  
  View continueButton;
  
  protected FirstLaunchCoverActivity$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public void unbind() {
    // Drop the bound views and the target.
    signInButton = null;
    coverButton = null;
    continueButton = null;
    target = null;
  }
}
