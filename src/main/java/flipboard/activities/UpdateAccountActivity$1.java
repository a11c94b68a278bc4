/*
 * Re-evaluates the Done button after every edit to the name field, so its enabled state follows
 * the name validator's result.
 */
package flipboard.activities;

import android.text.Editable;

import flipboard.gui.FLTextWatcherAdapter;

class UpdateAccountActivity$1 extends FLTextWatcherAdapter {
	final UpdateAccountActivity activity;
	
	UpdateAccountActivity$1(UpdateAccountActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable editable) {
		this.activity.updateSaveButtonState();
	}
}
