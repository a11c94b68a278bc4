/*
 * Result handler for a request to accept an invite. On success it refreshes user data and
 * magazines, then shows the invite-accepted dialog either at once, when the user owns the section,
 * or after a fresh section fetch ends, through the $13$1 observer. On failure it shows an error
 * dialog. Both dialogs are built by createAlertDialog and shown through postDialog.
 */
package flipboard.gui.section;

import android.os.Bundle;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.model.Invite;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.service.DefaultSectionsMapper;
import flipboard.service.DefaultSectionsSubscriber;
import flipboard.service.User$27;
import flipboard.toolbox.Format;
import flipboard.util.Callback;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class SectionFragment$13 implements Flap$TypedResultObserver {
    final SectionFragment fragment;
    final FlipboardActivity activity;
    final Invite invite;

    SectionFragment$13(SectionFragment fragment, FlipboardActivity activity, Invite invite) {
        this.fragment = fragment;
        this.activity = activity;
        this.invite = invite;
    }

    @Override
    public final void onSuccess(Object result) {
        // Logged-in users get their data reset and their default sections reloaded from the static
        // firstLaunchFeedDirect.json, fetched on an IO thread and handled on the main thread.
        if (FlipboardManager.instance.isLoggedIn()) {
            FlipboardManager.instance.resetUserData();
            User user = FlipboardManager.instance.user;
            FlapClient.getStaticFile("firstLaunchFeedDirect.json", null, null).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).filter(new User$27(user)).map(new DefaultSectionsMapper(user)).subscribe(new DefaultSectionsSubscriber(user));
        }
        fragment.flipboardManager.user.fetchMagazines();
        // An owner sees the dialog right away; otherwise the section is refetched and the dialog
        // waits for the observer to see the fetch end.
        if (fragment.section.isOwnedBy(FlipboardManager.instance.user)) {
            showInviteDialog();
            return;
        }
        // The observer is registered before the fetch starts, so it is in place when the fetch
        // reports its end.
        fragment.section.addObserver(new SectionFragment$13$1(this));
        fragment.section.fetch(false, (Callback) null, (Bundle) null);
    }

    final void showInviteDialog() {
        int i = R.string.invite_accepted_button;
        // Owners get a different positive button label.
        if (fragment.section.isOwnedBy(FlipboardManager.instance.user)) {
            i = R.string.invite_accepted_button_owned;
        }
        // Title id 0 leaves the dialog untitled; the invite's title is inserted into the
        // accepted-message format.
        FLAlertDialogFragment acceptedDialog = createAlertDialog(0, Format.format(activity.getString(R.string.invite_accepted_message), invite.title));
        acceptedDialog.setPositiveButton(i);
        acceptedDialog.listener = new SectionFragment$13$2(this);
        postDialog(acceptedDialog);
    }

    @Override
    public final void onFailure(String errorMessage) {
        // The failure dialog ignores errorMessage and shows fixed title and message strings with
        // an OK button.
        FLAlertDialogFragment failedDialog = createAlertDialog(R.string.invite_accept_failed_title, activity.getString(R.string.invite_accept_failed_message));
        failedDialog.setPositiveButton(R.string.button_ok);
        postDialog(failedDialog);
    }

    private static FLAlertDialogFragment createAlertDialog(int titleResId, String message) {
        FLAlertDialogFragment inviteDialog = new FLAlertDialogFragment();
        inviteDialog.message = message;
        // Only a positive resource id sets a title, so 0 means no title.
        if (titleResId > 0) {
            inviteDialog.setTitle(titleResId);
        }
        return inviteDialog;
    }

    // Shows the dialog on the UI thread, only while the activity is resumed.
    private void postDialog(FLAlertDialogFragment dialog) {
        fragment.flipboardManager.runOnUiThread(new SectionFragment$13$3(this, dialog));
    }
}
