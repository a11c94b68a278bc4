package flipboard.activities;

import com.rengwuxian.materialedittext.validation.METValidator;

/**
 * Bio validator: the bio is optional, so only its length counts, within the character limits the
 * bio field itself sets.
 */
class UpdateAccountActivity$4 extends METValidator {
	final UpdateAccountActivity activity;

	UpdateAccountActivity$4(UpdateAccountActivity activity, String s) {
		super(s);
		this.activity = activity;
	}

	@Override
	public final boolean isValid(CharSequence charSequence, boolean isEmpty) {
		return this.activity.bioEditText.isCharactersCountValid();
	}
}
