/*
 * Applies a choice from the update-type dialog: it maps the chosen index to an UpdateType by
 * ordinal, saves its name under daydream_fetch_items, refreshes the list and closes the dialog.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

class FlipboardDreamSettings$1 extends FLDialogAdapter {
    final FlipboardDreamSettings settings;

    FlipboardDreamSettings$1(FlipboardDreamSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void onItemSelected(DialogFragment dialog, int choice) {
        settings.updateType = FlipboardDreamSettings$UpdateType.values()[choice];
        settings.flipboardManager.sharedPreferences.edit().putString("daydream_fetch_items", settings.updateType.name()).apply();
        settings.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
