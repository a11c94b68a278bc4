package flipboard.gui.dialog;

import android.support.v4.app.DialogFragment;

/**
 * Callbacks of the app's dialog fragments, one method per event. Every method does nothing here,
 * so a listener overrides only the events it cares about.
 */
public class FLDialogAdapter {

    /** The positive button was clicked. */
    public void onPositiveClick(DialogFragment dialog) {
    }

    /** The negative button was clicked. */
    public void onNegativeClick(DialogFragment dialog) {
    }

    /** A list row or a single-choice option was picked; position indexes the items. */
    public void onItemSelected(DialogFragment dialog, int position) {
    }

    /** The dialog was cancelled: back, a touch outside or a cancel button. */
    public void onCancel(DialogFragment dialog) {
    }

    /** The dialog went away, however it was closed. */
    public void onDismiss(DialogFragment dialog) {
    }

    /** The dialog window was shown. */
    public void onDialogShown(DialogFragment dialog) {
    }
}
