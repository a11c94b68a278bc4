/*
 * Callback that relabels the activity's next button with the save string when it is invoked.
 */
package flipboard.activities;

import flipboard.app.R;
import rx.functions.Action0;

class CreateMagazineActivity$7 implements Action0 {
    final CreateMagazineActivity activity;

    CreateMagazineActivity$7(CreateMagazineActivity createMagazineActivity) {
        this.activity = createMagazineActivity;
    }

    @Override
    public final void call() {
        this.activity.nextButton.setText(R.string.save);
    }
}
