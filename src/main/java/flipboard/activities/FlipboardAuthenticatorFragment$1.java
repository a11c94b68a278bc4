/*
 * Shows the outcome of a token authorization on the given context: a success dialog when
 * result.success is set, otherwise a failure dialog with a message, each with only an OK button.
 */
package flipboard.activities;

import android.content.Context;

import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialog;
import flipboard.model.FlapObjectResult;

import rx.functions.Action1;

final class FlipboardAuthenticatorFragment$1 implements Action1<FlapObjectResult> {
  final Context context;
  
  FlipboardAuthenticatorFragment$1(Context context) {
    this.context = context;
  }
  
  @Override
  public final void call(FlapObjectResult result) {
    if (result.success) {
      (new FLAlertDialog.Builder(context)).setTitle(R.string.authorize_success_title)
        .setPositiveButton(R.string.button_ok, null)
        .show();
      return;
    } 
    (new FLAlertDialog.Builder(context)).setTitle(R.string.authorize_failed_title)
      .setMessage(R.string.authorize_failed_message)
      .setPositiveButton(R.string.button_ok, null)
      .show();
  }
}
