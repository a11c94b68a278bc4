/*
 * Confirm handler for signing out of a single non-main service: it closes the dialog, signs out of
 * serviceId and finishes the hosting activity, the same steps as ServiceListFragment$4.
 */
package flipboard.gui.personal;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.service.FlipboardManager;

class ServiceListFragment$6 extends FLDialogAdapter {

    final ServiceListFragment fragment;

    @Override
    public final void onPositiveClick(DialogFragment dialog) {
        dialog.dismiss();
        FlipboardManager.instance.signOutOfService(fragment.serviceId);
        fragment.getActivity().finish();
    }

    ServiceListFragment$6(ServiceListFragment serviceListfragment) {
        fragment = serviceListfragment;
    }
}
