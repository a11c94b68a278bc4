/*
 * Observer passed to addServiceAccount. onNotify takes the manager and the section from its first
 * two arguments and moves the remaining work onto the UI thread. finishLogin may open the section,
 * then either finishes the activity or only dismisses the loading dialog.
 */
package flipboard.activities;

import flipboard.service.DialogHandler;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.Observer;
import flipboard.util.ActivityUtil;

class FacebookAuthenticateFragment$2 implements Observer {
    final FacebookAuthenticateFragment fragment;

    FacebookAuthenticateFragment$2(FacebookAuthenticateFragment facebookAuthenticateFragment) {
        fragment = facebookAuthenticateFragment;
    }

    @Override
    public final void onNotify(Object obj, Object obj2, Object obj3) {
        FlipboardManager flipboardManager = (FlipboardManager) obj;
        Section section = (Section) obj2;
        flipboardManager.runOnUiThread(new FacebookAuthenticateFragment$2$1(this, section, flipboardManager));
    }

    final void finishLogin(FlipboardActivity flipboardActivity) {
        // Relogin mode forces both flags off, so a relogin neither opens the section nor finishes
        // the activity.
        if (fragment.startSectionOnSuccess) {
            ActivityUtil.openSection(flipboardActivity, fragment.section, "serviceSignIn");
        }
        if (fragment.finishOnComplete) {
            flipboardActivity.finish();
        } else {
            DialogHandler.dismissDialog(flipboardActivity, "loading");
        }
    }
}
