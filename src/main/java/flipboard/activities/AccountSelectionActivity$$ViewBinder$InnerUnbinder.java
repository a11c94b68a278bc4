/*
 * Undoes the account selection bindings: unbind nulls the activity's title, subtitle and five
 * button fields, and removes the click listener from each button view kept during bind.
 */
package flipboard.activities;

import android.view.View;

import butterknife.Unbinder;

public class AccountSelectionActivity$$ViewBinder$InnerUnbinder<T extends AccountSelectionActivity> implements Unbinder {
  private T target;
  /**
   * The five button views are kept here, apart from the activity fields, so their listeners can be
   * removed; bind must fill all five before unbind runs.
   */
  View emailButtonView;
  View phoneButtonView;
  View googleSsoButtonView;
  View facebookSsoButtonView;
  View twitterSsoButtonView;

  protected AccountSelectionActivity$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public void unbind() {
    // target is nulled last, so calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.titleTextView = null;
    target.subtitleTextView = null;
    target.emailButton = null;
    emailButtonView.setOnClickListener(null);
    emailButtonView = null;
    target.phoneButton = null;
    phoneButtonView.setOnClickListener(null);
    phoneButtonView = null;
    target.googleSsoButton = null;
    googleSsoButtonView.setOnClickListener(null);
    googleSsoButtonView = null;
    target.facebookSsoButton = null;
    facebookSsoButtonView.setOnClickListener(null);
    facebookSsoButtonView = null;
    target.twitterSsoButton = null;
    twitterSsoButtonView.setOnClickListener(null);
    twitterSsoButtonView = null;
    target = null;
  }
}
