/*
 * Handles the server's reply to a privacy change. A successful UserInfo stores privateProfile in
 * user.loaded and refetches magazines. An unsuccessful reply or an error flips the switch back and
 * shows a toast, and the guard in the switch listener keeps that revert from opening another
 * dialog.
 */
package flipboard.activities;

import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.model.UserInfo;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.rx.ObserverAdapter;

class UpdateAccountActivity$11$1 extends ObserverAdapter {
	final UpdateAccountActivity$11 parent;
	
	UpdateAccountActivity$11$1(UpdateAccountActivity$11 parent) {
		super();
		this.parent = parent;
	}
	
	// reverts the toggle and tells the user the change failed
	private void onFailure() {
		this.parent.activity.privateToggleSwitch.toggle();
		FLToast.show(this.parent.activity, this.parent.activity.getResources().getString(R.string.make_private_error));
	}
	
	@Override
	public void onError(Throwable throwable) {
		this.onFailure();
	}
	
	@Override
	public void onNext(Object o) {
		UserInfo userInfo = (UserInfo)o;
		if (userInfo.success) {
			FlipboardManager.instance.user.loaded = userInfo.privateProfile;
			FlipboardManager.instance.user.fetchMagazines();
		} else {
			this.onFailure();
		}
	}
}
