package flipboard.util;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

import java.util.ArrayList;

/**
 * The clicked position indexes items, so every entry must be a Runnable in the same order as
 * the dialog's rows.
 */
final class SocialHelper$33 extends FLDialogAdapter {
    final ArrayList items;

    SocialHelper$33(ArrayList arrayList) {
        this.items = arrayList;
    }

    @Override
    public final void onItemSelected(DialogFragment dialogFragment, int i) {
        // Base click handling runs before the entry's action.
        super.onItemSelected(dialogFragment, i);
        ((Runnable) this.items.get(i)).run();
    }
}
