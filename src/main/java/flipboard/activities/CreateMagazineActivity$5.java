package flipboard.activities;

import flipboard.app.R;
import flipboard.gui.FLTextWatcherAdapter;

/**
 * Override onTextChanged since we was to show hint only when there is no text
 */
class CreateMagazineActivity$5 extends FLTextWatcherAdapter {
	final CreateMagazineActivity activity;

	CreateMagazineActivity$5(CreateMagazineActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Hint only while empty. Unlike the title hint, this one is not upper-cased.
		if (activity.editDescription.length() == 0) {
			activity.editDescription.setHint(R.string.magazine_description_hint);
		} else {
			activity.editDescription.setHint(null);
		}
	}
}
