/*
 * Cancels the running account update when the user cancels the progress dialog, reading the
 * request from a reference shared with the code that starts it.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.service.Flap$UpdateAccountRequest;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Cancelling the progress dialog cancels the update request, once it has been started.
 */
class UpdateAccountActivity$12 implements DialogInterface.OnCancelListener {
	final UpdateAccountActivity activity;
	final AtomicReference<Flap$UpdateAccountRequest> requestRef;

	UpdateAccountActivity$12(UpdateAccountActivity activity, AtomicReference<Flap$UpdateAccountRequest> requestRef) {
		this.activity = activity;
		this.requestRef = requestRef;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// The reference stays empty until the request is created, so a cancel before then does
		// nothing.
		Flap$UpdateAccountRequest request = this.requestRef.get();
		if (request != null) {
			request.cancel();
		}
	}
}
