/*
 * Listens for the manager's account-update messages, holding the submitted username, name, bio and
 * avatar URL plus the progress dialog so the follow-up can use them with the result.
 */
package flipboard.activities;

import flipboard.gui.dialog.FLProgressDialog;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$UpdateAccountMessage;
import flipboard.toolbox.Observer;

/**
 * Hears the outcome of the account update, keeping the values that were sent, and hands it to the
 * main thread.
 */
class UpdateAccountActivity$13 implements Observer<FlipboardManager, FlipboardManager$UpdateAccountMessage, Object> {
	final UpdateAccountActivity activity;
	final String username;
	final String name;
	final String bio;
	final String avatarUrl;
	final FLProgressDialog dialog;

	UpdateAccountActivity$13(UpdateAccountActivity activity, String username, String name, String bio, String avatarUrl, FLProgressDialog dialog) {
		this.activity = activity;
		this.username = username;
		this.name = name;
		this.bio = bio;
		this.avatarUrl = avatarUrl;
		this.dialog = dialog;
	}

	@Override
	public final void onNotify(FlipboardManager manager, FlipboardManager$UpdateAccountMessage message, Object arg) {
		// Only the hand-off happens here: the message and its argument go to
		// UpdateAccountActivity$13$1, which runs on the UI thread, where the dialog and views may
		// be changed.
		manager.runOnUiThread(new UpdateAccountActivity$13$1(this, message, arg));
	}
}
