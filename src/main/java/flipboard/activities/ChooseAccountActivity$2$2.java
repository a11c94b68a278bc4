/*
 * Resets a share-target page's empty view, hiding the progress bar and showing the empty message
 * without touching the list or the selection.
 */
package flipboard.activities;

import android.view.View;
import flipboard.app.R;

class ChooseAccountActivity$2$2 implements Runnable {
    final ChooseAccountActivity$2 owner;

    ChooseAccountActivity$2$2(ChooseAccountActivity$2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.progressBar.setVisibility(View.GONE);
        this.owner.emptyTextView.setText(this.owner.activity.getResources().getString(R.string.empty));
    }
}
