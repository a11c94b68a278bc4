/*
 * Keeps the scan button and the fragment so unbind can release them; the binder sets scanButton
 * after construction.
 */
package flipboard.activities;

import android.view.View;

import butterknife.Unbinder;

public class FlipboardAuthenticatorFragment$$ViewBinder$InnerUnbinder<T extends FlipboardAuthenticatorFragment> implements Unbinder {
  View scanButton;
  
  private T target;
  
  protected FlipboardAuthenticatorFragment$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public void unbind() {
    // Drop the bound view and the target.
    scanButton = null;
    target = null;
  }
}
