/*
 * Handles the result of the create-magazine screen that onCreateNewMagazine opens. When the result
 * is OK and carries data, it scans the user's magazines for the one whose remoteid equals the
 * extra_created_magazine_id extra, flips the item into it and reports the flip finished. If no
 * magazine matches, nothing happens.
 */
package flipboard.gui;

import android.app.Activity;
import android.content.Intent;

import flipboard.activities.FlipboardActivity$ActivityResultListener;
import flipboard.model.Magazine;
import flipboard.service.FlipboardManager;

import java.util.Iterator;

class FlipUIController$4 implements FlipboardActivity$ActivityResultListener {
    final FlipUIController controller;

    FlipUIController$4(FlipUIController controller) {
        this.controller = controller;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            Iterator<Magazine> magazineIT = FlipboardManager.instance.user.getAllMagazines().iterator();

            while (magazineIT.hasNext()) {
                Magazine magazine = magazineIT.next();
                if (magazine.remoteid.equals(data.getStringExtra("extra_created_magazine_id"))) {
                    controller.submitFlip(magazine);
                    controller.finishedListener.onFlipFinished();
                    // Stopping at the first match means the flip is submitted at most once per
                    // result.
                    break;
                }
            }
        }

    }
}
