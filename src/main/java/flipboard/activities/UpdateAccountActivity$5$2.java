package flipboard.activities;

import rx.functions.Action0;

/**
 * Ends the pending state, then refreshes the helper text and the Done button. A request for text
 * the field no longer shows leaves the newer check pending.
 */
class UpdateAccountActivity$5$2 implements Action0 {
	final UpdateAccountActivity$5 parent;
	final String username;
	
	UpdateAccountActivity$5$2(UpdateAccountActivity$5 parent, String s) {
		super();
		this.parent = parent;
		this.username = s;
	}
	
	@Override
	public void call() {
		if (!this.parent.activity.usernameEditText.getText().toString().equals(this.username)) {
			return;
		}
		this.parent.activity.usernameCheckPending = false;
		this.parent.activity.updateUsernameHelper();
		this.parent.activity.updateSaveButtonState();
	}
}
