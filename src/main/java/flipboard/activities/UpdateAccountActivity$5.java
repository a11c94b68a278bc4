/*
 * Turns a debounced, valid username into an availability request that runs on the IO scheduler.
 * Replies for text the field no longer shows are dropped, and accepted ones are recorded on the
 * main thread. On termination the pending state ends and the helper text and Done button refresh.
 */
package flipboard.activities;

import flipboard.service.FlapClient;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

class UpdateAccountActivity$5 implements Func1 {
	final UpdateAccountActivity activity;

	UpdateAccountActivity$5(UpdateAccountActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public Object call(Object object) {
		String inital = (String) object;
		return FlapClient.getClient().checkUsernameAvailability(inital)
				.subscribeOn(Schedulers.io())
				.filter(new UpdateAccountActivity$5$3(this, inital))
				.observeOn(AndroidSchedulers.mainThread())
				.doAfterTerminate(new UpdateAccountActivity$5$2(this, inital))
				.doOnNext(new UpdateAccountActivity$5$1(this, inital));
	}
}
