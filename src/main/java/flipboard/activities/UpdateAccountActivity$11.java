/*
 * Sends the confirmed privacy change, carrying the switch's new checked state as isPrivate. The
 * request runs on the IO scheduler, and its result is delivered on the main thread to
 * UpdateAccountActivity$11$1, which keeps or reverts the UI.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.service.FlapClient;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class UpdateAccountActivity$11 implements DialogInterface.OnClickListener {
	final UpdateAccountActivity activity;
	final boolean isPrivate;
	
	UpdateAccountActivity$11(UpdateAccountActivity activity, boolean isPrivate) {
		super();
		this.activity = activity;
		this.isPrivate = isPrivate;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		FlapClient.getClient().updateUserProfilePrivacy(this.isPrivate).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new UpdateAccountActivity$11$1(this));
	}
}
