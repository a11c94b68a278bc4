/*
 * Confirm handler for the isGoogleReader removal dialog built in ServiceListFragment.signOut: it
 * closes the dialog, signs out of the fragment's serviceId, then finishes the hosting activity.
 */
package flipboard.gui.personal;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.service.FlipboardManager;

class ServiceListFragment$4 extends FLDialogAdapter {
    final ServiceListFragment fragment;

    @Override
    public final void onPositiveClick(DialogFragment dialog) {
        dialog.dismiss();
        FlipboardManager.instance.signOutOfService(fragment.serviceId);
        fragment.getActivity().finish();
    }

    ServiceListFragment$4(ServiceListFragment serviceListfragment) {
        fragment = serviceListfragment;
    }
}
