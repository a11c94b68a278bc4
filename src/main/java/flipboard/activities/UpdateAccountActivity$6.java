/*
 * Lets a username through only when isUsernameValid accepts the field's current text. The value
 * passed in is ignored.
 */
package flipboard.activities;

import rx.functions.Func1;

class UpdateAccountActivity$6 implements Func1 {
	final UpdateAccountActivity activity;
	
	UpdateAccountActivity$6(UpdateAccountActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public Object call(Object o) {
		return this.activity.isUsernameValid();
	}
}
