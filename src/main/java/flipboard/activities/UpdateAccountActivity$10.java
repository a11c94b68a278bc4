/*
 * Handles the privacy dialog's cancel button by toggling the switch back, which undoes the flip
 * the user made before the dialog appeared.
 */
package flipboard.activities;

import android.content.DialogInterface;

class UpdateAccountActivity$10 implements DialogInterface.OnClickListener {
	final UpdateAccountActivity activity;
	
	UpdateAccountActivity$10(UpdateAccountActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		this.activity.privateToggleSwitch.toggle();
	}
}
