/*
 * Binds the authenticator fragment's views. It finds the required scan_button under the given
 * root, attaches the listener that starts a scan, and returns an unbinder that holds the button.
 */
package flipboard.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;

public class FlipboardAuthenticatorFragment$$ViewBinder<T extends FlipboardAuthenticatorFragment> implements ViewBinder<T> {
  @Override
  public final Unbinder bind(Finder finder, T target, Object source) {
    FlipboardAuthenticatorFragment$$ViewBinder$InnerUnbinder<T> unbinder = new FlipboardAuthenticatorFragment$$ViewBinder$InnerUnbinder<T>(target);
    View view = (View)finder.findRequiredView(source, R.id.scan_button, "method 'onClickScanQrCode'");
    unbinder.scanButton = view;
    view.setOnClickListener(new FlipboardAuthenticatorFragment$$ViewBinder$1(this, target));
    return unbinder;
  }
}
