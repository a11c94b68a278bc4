/*
 * Runs on the UI thread after the account is added, with the Section that was handed to the
 * observer. If the activity is still resumed and a section exists, it stores the section on the
 * fragment and finishes the login, either at once or after the service notice is dismissed.
 */
package flipboard.activities;

import flipboard.service.FlipboardManager;
import flipboard.service.Section;

class FacebookAuthenticateFragment$2$1 implements Runnable {
    final FlipboardManager manager;
    final FacebookAuthenticateFragment$2 owner;
    final Section section;

    FacebookAuthenticateFragment$2$1(FacebookAuthenticateFragment$2 observer, Section section, FlipboardManager flipboardManager) {
        owner = observer;
        this.section = section;
        manager = flipboardManager;
    }

    @Override
    public void run() {
        FlipboardActivity flipboardActivity = (FlipboardActivity) owner.fragment.getActivity();
        if (flipboardActivity != null && flipboardActivity.resumed) {
            if (section != null) {
                owner.fragment.section = section;
                // When showServiceNoticeIfNeeded returns false, finishLogin runs here. Otherwise
                // it is left to the listener's onDismiss.
                if (!manager.showServiceNoticeIfNeeded(flipboardActivity, "facebook", false, new FacebookAuthenticateFragment$2$1$1(this, flipboardActivity))) {
                    owner.finishLogin(flipboardActivity);
                }
            } else if (owner.fragment.finishOnComplete) {
                flipboardActivity.finish();
            }
        }
    }
}
