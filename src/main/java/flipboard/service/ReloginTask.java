/*
 * Background task that fetches a section, then asks the user to log in again to the named service.
 * The fetch runs in doInBackground; the dialog is built in onPostExecute on the main thread. The
 * manager's reloginDialogShowing flag keeps a second relogin dialog from opening while one is up.
 */
package flipboard.service;

import android.os.AsyncTask;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.model.ConfigService;
import flipboard.toolbox.Format;

class ReloginTask extends AsyncTask<Object, Void, Void> {

    final UserSectionObserver outer;
    final Section section;
    /**
     * Held as Object and cast to String when the dialog is built; a null value shows no dialog.
     */
    final Object accountName;

    ReloginTask(UserSectionObserver pOuter, Section pSection, Object pAccountName) {
        super();
        outer = pOuter;
        section = pSection;
        accountName = pAccountName;
    }

    @Override
    protected Void doInBackground(Object[] params) {
        // A null section skips the fetch, but the relogin check below still runs.
        if (section != null) {
            section.fetch(true);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        FlipboardManager manager = outer.user.manager;

        // relogin
        String accountName = (String) this.accountName;
        FlipboardManager.log.debug("relogin %s, isReloggingIn=%s", accountName, manager.reloginDialogShowing);
        // No dialog is shown if another relogin dialog is already open.
        if (accountName != null && !manager.reloginDialogShowing) {
            final ConfigService configService = manager.getConfigService(accountName);

            final FlipboardActivity activity = manager.currentActivity;
            // Without a current activity that reports resumed fragments, nothing is shown and the
            // flag stays false, so a later request can try again.
            if (activity != null && activity.fragmentsResumed) {
                // The flag is set before the dialog is shown, and only on this path.
                manager.reloginDialogShowing = true;
                FLAlertDialogFragment dialog = new FLAlertDialogFragment();
                // The title and message are format strings filled with the service's display name
                // from its config.
                dialog.title = Format.format(manager.context.getString(R.string.relogin_title), configService.getName());
                dialog.message = Format.format(manager.context.getString(R.string.relogin_message), configService.getName());
                // The positive button is labelled cancel and the negative button OK;
                // FlipboardManager$21 handles the taps.
                dialog.setPositiveButton(R.string.button_cancel);
                dialog.setNegativeButton(R.string.button_ok);
                dialog.listener = new FlipboardManager$21(manager, accountName, activity);
                dialog.show(activity.getSupportFragmentManager(), "relogin");
            }
        }
    }
}
