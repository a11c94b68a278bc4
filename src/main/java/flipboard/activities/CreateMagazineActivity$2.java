package flipboard.activities;

import flipboard.app.R;
import flipboard.gui.FLTextWatcherAdapter;

/**
 * Override onTextChanged since we was to show hint only when there is no text
 */
class CreateMagazineActivity$2 extends FLTextWatcherAdapter {
    final CreateMagazineActivity activity;

    CreateMagazineActivity$2(CreateMagazineActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field's own length, and re-applies the same upper-cased hint that onCreate
        // sets.
        if (activity.editTitle.length() == 0) {
            activity.editTitle.setHint(activity.getString(R.string.magazine_title_hint).toUpperCase());
        } else {
            activity.editTitle.setHint(null);
        }
    }
}
