/*
 * Positive-button handler for the needs-account dialog in SocialNetworksFragment.onItemClick;
 * choosing OK continues to signIn for the service that was tapped.
 */
package flipboard.gui.personal;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.model.ConfigService;

class SocialNetworksFragment$2 extends FLDialogAdapter {
    @Override public final void onPositiveClick(DialogFragment dialog) {
        fragment.signIn(service);
    }
    final ConfigService service;
    final SocialNetworksFragment fragment;

    SocialNetworksFragment$2(SocialNetworksFragment socialnetworksfragment, ConfigService configservice) {
        fragment = socialnetworksfragment;
        service = configservice;
    }
}
