/*
 * Re-evaluates the Done button after every edit to the bio field, so the button follows the bio
 * validator's result.
 */
package flipboard.activities;

import android.text.Editable;

import flipboard.gui.FLTextWatcherAdapter;

class UpdateAccountActivity$3 extends FLTextWatcherAdapter {
	final UpdateAccountActivity activity;
	
	UpdateAccountActivity$3(UpdateAccountActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable editable) {
		this.activity.updateSaveButtonState();
	}
}
