/*
 * Confirm handler for the main-account sign-out dialog: it closes the dialog, finishes the
 * activity captured when the dialog was built, and only then signs out through the manager,
 * passing the fragment's current activity.
 */
package flipboard.gui.personal;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.service.FlipboardManager;

class ServiceListFragment$5 extends FLDialogAdapter {
    final FlipboardActivity activity;
    final ServiceListFragment fragment;

    @Override
    public final void onPositiveClick(DialogFragment dialog) {
        dialog.dismiss();
        activity.finish();
        FlipboardManager.instance.signOut((FlipboardActivity) fragment.getActivity());
    }

    ServiceListFragment$5(ServiceListFragment serviceListfragment, FlipboardActivity flipboardactivity) {
        fragment = serviceListfragment;
        activity = flipboardactivity;
    }
}
