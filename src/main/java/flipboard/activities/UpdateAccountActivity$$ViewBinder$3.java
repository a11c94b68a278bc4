/*
 * Makes a tap on the privacy row flip the private switch. That fires the switch's checked-change
 * listener and so its confirmation dialog.
 */
package flipboard.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UpdateAccountActivity$$ViewBinder$3 extends DebouncingOnClickListener {
	final UpdateAccountActivity$$ViewBinder binder;
	final UpdateAccountActivity activity;
	
	UpdateAccountActivity$$ViewBinder$3(UpdateAccountActivity$$ViewBinder binder, UpdateAccountActivity activity) {
		super();
		this.binder = binder;
		this.activity = activity;
	}
	
	@Override
	public final void doClick(View view) {
		this.activity.privateToggleSwitch.toggle();
	}
}
