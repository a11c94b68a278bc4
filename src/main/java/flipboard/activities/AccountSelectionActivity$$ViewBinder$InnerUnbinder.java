package flipboard.activities;

import android.view.View;

import butterknife.Unbinder;

/**
 * Keeps the target and each view that received a click listener during bind.
 */
public class AccountSelectionActivity$$ViewBinder$InnerUnbinder<T extends AccountSelectionActivity> implements Unbinder {
  private T target;
  View emailButtonView;
  View phoneButtonView;
  View googleSsoButtonView;
  View facebookSsoButtonView;
  View twitterSsoButtonView;

  protected AccountSelectionActivity$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }
}
