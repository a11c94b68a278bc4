/*
 * Watches the title field and restyles the next button on every change. While the title has any
 * character, the button gets white text on the textured background; when the title is emptied, it
 * shows grey text with no background.
 */
package flipboard.activities;

import flipboard.app.R;
import flipboard.gui.FLTextWatcherAdapter;

/**
 * Enables the next button only while the title has text.
 */
class CreateMagazineActivity$1 extends FLTextWatcherAdapter {
    final CreateMagazineActivity activity;

    CreateMagazineActivity$1(CreateMagazineActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Length is checked on the raw text, before any trimming.
        if (s.length() > 0) {
            activity.nextButton.setEnabled(true);
            activity.nextButton.setBackgroundResource(R.drawable.texturebtn_bg_unified);
            activity.nextButton.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            activity.nextButton.setTextColor(activity.getResources().getColor(R.color.gray_medium));
            activity.nextButton.setBackgroundDrawable(null);
            activity.nextButton.setEnabled(false);
        }
    }
}
