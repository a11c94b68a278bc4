/*
 * Handles the privacy dialog being dismissed without a button, such as by a back press, by
 * toggling the switch back to its previous state.
 */
package flipboard.activities;

import android.content.DialogInterface;

class UpdateAccountActivity$9 implements DialogInterface.OnCancelListener {
	final UpdateAccountActivity activity;
	
	UpdateAccountActivity$9(UpdateAccountActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialogInterface) {
		this.activity.privateToggleSwitch.toggle();
	}
}
