/*
 * Validates the display name: empty text or more than maxNameLength characters fails and sets the
 * matching error message, and anything else passes. With maxNameLength at 20, a 20-character name
 * passes and a 21-character one fails.
 */
package flipboard.activities;

import com.rengwuxian.materialedittext.validation.METValidator;

import flipboard.app.R;

class UpdateAccountActivity$2 extends METValidator {
	final UpdateAccountActivity activity;
	
	UpdateAccountActivity$2(UpdateAccountActivity activity, String s) {
		super(s);
		this.activity = activity;
	}
	
	@Override
	public final boolean isValid(CharSequence charSequence, boolean isEmpty) {
		int length = charSequence.length();
		if (length == 0) {
			this.errorMessage = this.activity.getString(R.string.username_too_short);
			return false;
		}
		if (length > this.activity.maxNameLength) {
			this.errorMessage = this.activity.getString(R.string.display_name_too_long);
			return false;
		}
		return true;
	}
}
