/*
 * Filter for title changes: it passes only non-empty text, so the initial empty value does not
 * hide the hint.
 */
package flipboard.activities;

import rx.functions.Func1;

class CreateMagazineActivity$4 implements Func1 {
	final CreateMagazineActivity activity;

	CreateMagazineActivity$4(CreateMagazineActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object call(Object obj) {
		CharSequence text = (CharSequence) obj;
		return text.length() > 0;
	}
}
