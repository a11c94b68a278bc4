/*
 * Forwards a list-dialog selection to the DialogInterface.OnClickListener at the same index in
 * listeners. The list must therefore match the dialog's item order; an index past its end throws
 * IndexOutOfBoundsException.
 */
package flipboard.util;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

import java.util.List;

final class SocialHelper$25 extends FLDialogAdapter {
    final List listeners;

    SocialHelper$25(List list) {
        this.listeners = list;
    }

    @Override
    public final void onItemSelected(DialogFragment fragment, int which) {
        ((DialogInterface.OnClickListener) this.listeners.get(which)).onClick(fragment.getDialog(), which);
    }
}
