package flipboard.gui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;

/**
 * Base of the app's dialog fragments. It keeps the message and touch-outside settings for the
 * subclasses that build the dialog, and hands the dialog's show, cancel and dismiss events to
 * listener.
 */
public class FLDialogFragment extends DialogFragment {
    public int messageResId;
    public boolean canceledOnTouchOutside = true;
    public FLDialogAdapter listener;

    public void setMessage(int resId) {
        messageResId = resId;
    }

    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        canceledOnTouchOutside = cancelOnTouchOutside;
    }

    /**
     * Shows the dialog on the activity's fragment manager. A fragment transaction after the
     * activity saved its state would throw, so nothing is shown unless the activity is resumed.
     */
    public void show(FlipboardActivity activity, String tag) {
        if (activity != null && activity.resumed && !activity.isFinishing()) {
            show(activity.getSupportFragmentManager(), tag);
        }
    }

    /**
     * Callers dismiss a progress dialog whose delayed show has not run yet when a reply comes
     * quickly; a dialog that was never shown has nothing to dismiss.
     */
    @Override
    public void dismiss() {
        if (getFragmentManager() != null) {
            super.dismiss();
        }
    }

    @Override
    public void onStart() {
        // The dialog is shown by super.onStart, so the listener must be in place before it.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    if (listener != null) {
                        listener.onDialogShown(FLDialogFragment.this);
                    }
                }
            });
        }
        super.onStart();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(this);
        }
    }
}
