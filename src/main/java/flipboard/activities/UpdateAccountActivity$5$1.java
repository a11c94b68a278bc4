/*
 * Records an availability answer for the username it was requested for. Only a successful response
 * is stored. A failed one leaves checkedUsername and usernameAvailable as they were, and
 * updateUsernameHelper compares those against the field.
 */
package flipboard.activities;

import flipboard.model.flapresponse.CheckUsernameResponse;

import rx.functions.Action1;

class UpdateAccountActivity$5$1 implements Action1 {
	final UpdateAccountActivity$5 parent;
	final String username;
	
	UpdateAccountActivity$5$1(UpdateAccountActivity$5 parent, String s) {
		super();
		this.parent = parent;
		this.username = s;
	}
	
	@Override
	public void call(Object o) {
		CheckUsernameResponse checkUsernameResponse = (CheckUsernameResponse)o;
		if (checkUsernameResponse.success) {
			this.parent.activity.checkedUsername = this.username;
			this.parent.activity.usernameAvailable = checkUsernameResponse.available;
		}
	}
}
