/*
 * Trims surrounding whitespace from each username change, so "  bob " becomes "bob" before
 * validation and the availability check.
 */
package flipboard.activities;

import rx.functions.Func1;

class UpdateAccountActivity$7 implements Func1 {
	final UpdateAccountActivity activity;
	
	UpdateAccountActivity$7(UpdateAccountActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public Object call(Object o) {
		return ((CharSequence)o).toString().trim();
	}
}
