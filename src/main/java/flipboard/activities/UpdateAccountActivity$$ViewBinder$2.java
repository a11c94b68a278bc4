/*
 * Routes clicks on the save button to saveAccount. The debouncing base class drops repeat clicks
 * that arrive in quick succession.
 */
package flipboard.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UpdateAccountActivity$$ViewBinder$2 extends DebouncingOnClickListener {
	final UpdateAccountActivity$$ViewBinder binder;
	final UpdateAccountActivity activity;
	
	UpdateAccountActivity$$ViewBinder$2(UpdateAccountActivity$$ViewBinder binder, UpdateAccountActivity activity) {
		super();
		this.binder = binder;
		this.activity = activity;
	}
	
	@Override
	public final void doClick(View view) {
		this.activity.saveAccount();
	}
}
