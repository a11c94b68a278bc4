/*
 * Applies the outcome of an account update using the values held by its parent
 * UpdateAccountActivity$13. Success copies those values into the cached flipboard account, closes
 * the progress dialog and broadcasts the new name and avatar. It then returns the same intent as
 * the activity result and finishes. Failure closes the dialog, logs the error and shows a toast.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$UpdateAccountMessage;

class UpdateAccountActivity$13$1 implements Runnable {
	final UpdateAccountActivity$13 parent;
	final FlipboardManager$UpdateAccountMessage message;
	final Object result;
	
	UpdateAccountActivity$13$1(UpdateAccountActivity$13 parent, FlipboardManager$UpdateAccountMessage updateAccountMessage, Object o) {
		super();
		this.parent = parent;
		this.message = updateAccountMessage;
		this.result = o;
	}
	
	@Override
	public void run() {
		switch (this.message) {
			case SUCCEEDED: {
				Account account = FlipboardManager.instance.user.getAccountForService("flipboard");
				account.userInfo.screenname = this.parent.username;
				account.userInfo.name = this.parent.name;
				account.userInfo.description = this.parent.bio;
				account.userInfo.setProfileImage(this.parent.avatarUrl);
				this.parent.activity.dismissSafely((DialogInterface)this.parent.dialog);
				Intent intent = new Intent("flipboard.app.broadcast.SYNC_USER_UPDATE");
				intent.putExtra("name", this.parent.name);
				intent.putExtra("profile", this.parent.avatarUrl);
				// The second argument is a receiver permission, so only receivers holding it get
				// this broadcast.
				FlipboardApplication.instance.sendBroadcast(intent, "sstream.app.broadcast.SYNC_USER");
				// The same intent carries the name and profile back to the caller.
				this.parent.activity.setResult(Activity.RESULT_OK, intent);
				this.parent.activity.finish();
				this.parent.activity.onBackHandled();
				break;
			}
			case FAILED_WITH_MESSAGE:
			case FAILED: {
				// Both failure kinds arrive here, and result is read as the error text either way.
				String errorMessage = (String)this.result;
				this.parent.activity.dismissSafely((DialogInterface)this.parent.dialog);
				this.parent.activity.log2.info("failed to update account: %s", errorMessage);
				// The server's text is shown only for FAILED_WITH_MESSAGE with a non-null message.
				// A plain FAILED, or a null message, falls back to the generic update_account_fail
				// string.
				if (errorMessage != null && this.message == FlipboardManager$UpdateAccountMessage.FAILED_WITH_MESSAGE) {
					this.parent.activity.getToast().show(R.drawable.toast_icon_alert, errorMessage);
					break;
				}
				this.parent.activity.getToast().show(R.drawable.toast_icon_alert, this.parent.activity.getResources().getString(R.string.update_account_fail));
				break;
			}
			// Any other message value is ignored.
			default:
				break;
		}
	}
}
