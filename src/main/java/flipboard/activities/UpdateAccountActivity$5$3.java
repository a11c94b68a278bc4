/*
 * Drops an availability response when the field's text no longer equals the requested username, so
 * a reply for older text is discarded. A null username always fails.
 */
package flipboard.activities;

import rx.functions.Func1;

class UpdateAccountActivity$5$3 implements Func1 {
	final UpdateAccountActivity$5 parent;
	final String username;
	
	UpdateAccountActivity$5$3(UpdateAccountActivity$5 parent, String s) {
		super();
		this.parent = parent;
		this.username = s;
	}
	
	@Override
	public Object call(Object o) {
		String s = this.parent.activity.usernameEditText.getText().toString();
		return this.username != null && s.equals(this.username);
	}
}
