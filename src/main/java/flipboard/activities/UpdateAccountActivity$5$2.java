package flipboard.activities;

import rx.functions.Action0;

/**
 * Ends the pending state, then refreshes the helper text and the Done button.
 */
class UpdateAccountActivity$5$2 implements Action0 {
	final UpdateAccountActivity$5 parent;
	
	UpdateAccountActivity$5$2(UpdateAccountActivity$5 parent) {
		super();
		this.parent = parent;
	}
	
	@Override
	public void call() {
		this.parent.activity.usernameCheckPending = false;
		this.parent.activity.updateUsernameHelper();
		this.parent.activity.updateSaveButtonState();
	}
}
