/*
 * Runs on every username change, before debouncing. It marks a check as pending, refreshes the
 * helper text and disables the Done button until the check ends.
 */
package flipboard.activities;

import rx.functions.Action1;

class UpdateAccountActivity$8 implements Action1 {
	final UpdateAccountActivity activity;
	
	UpdateAccountActivity$8(UpdateAccountActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void call(Object o) {
		this.activity.usernameCheckPending = true;
		this.activity.updateUsernameHelper();
		this.activity.updateSaveButtonState();
	}
}
