/*
 * Reacts to the private switch flipping by asking the user to confirm in a dialog whose text
 * depends on the new state. Confirming hands the new checked state to UpdateAccountActivity$11 to
 * send. The cancel button and dismissing the dialog both toggle the switch back.
 */
package flipboard.activities;

import android.widget.CompoundButton;

import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialog;
import flipboard.service.FlipboardManager;

class UpdateAccountActivity$$ViewBinder$1 implements CompoundButton.OnCheckedChangeListener {
	final UpdateAccountActivity$$ViewBinder binder;
	final UpdateAccountActivity activity;
	
	UpdateAccountActivity$$ViewBinder$1(UpdateAccountActivity$$ViewBinder binder, UpdateAccountActivity activity) {
		super();
		this.binder = binder;
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		UpdateAccountActivity updateAccountActivity = this.activity;
		// A dialog opens only when the new state differs from user.loaded. When a cancel or failed
		// request toggles the switch back, the listener fires again but finds no difference, so no
		// second dialog opens.
		if (FlipboardManager.instance.user.loaded != isChecked) {
			int title;
			int message;
			int positiveButton;
			if (isChecked) {
				title = R.string.toggle_change_public_dialog_title;
				message = R.string.toggle_change_public_dialog_message;
				positiveButton = R.string.toggle_change_public_positive_button;
			} else {
				title = R.string.toggle_change_private_dialog_title;
				message = R.string.toggle_change_private_dialog_message;
				positiveButton = R.string.make_public;
			}
			FLAlertDialog.Builder builder = new FLAlertDialog.Builder(updateAccountActivity).setTitle(title).setMessage(message)
					.setPositiveButton(positiveButton, new UpdateAccountActivity$11(updateAccountActivity, isChecked))
					.setNegativeButton(R.string.dialog_cancel_button, new UpdateAccountActivity$10(updateAccountActivity));
			UpdateAccountActivity$9 cancelListener = new UpdateAccountActivity$9(updateAccountActivity);
			builder.setOnCancelListener(cancelListener);
			builder.show();
		}
	}
}
