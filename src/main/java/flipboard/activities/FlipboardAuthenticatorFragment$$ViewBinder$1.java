/*
 * Handles a tap on the scan button by starting a QR code scan through ZXing's IntentIntegrator for
 * the fragment's activity; the fragment's onActivityResult parses the scan result.
 */
package flipboard.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.google.zxing.integration.android.IntentIntegrator;

class FlipboardAuthenticatorFragment$$ViewBinder$1 extends DebouncingOnClickListener {
  final FlipboardAuthenticatorFragment$$ViewBinder binder;
  
  final FlipboardAuthenticatorFragment target;
  
  FlipboardAuthenticatorFragment$$ViewBinder$1(FlipboardAuthenticatorFragment$$ViewBinder binder, FlipboardAuthenticatorFragment target) {
    this.binder = binder;
    this.target = target;
  }
  
  @Override
  public final void doClick(View view) {
    (new IntentIntegrator(target.getActivity())).initiateScan();
  }
}
