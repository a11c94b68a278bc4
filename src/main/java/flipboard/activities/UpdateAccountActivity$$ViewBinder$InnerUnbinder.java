/*
 * Holds the views that got listeners during binding so they can be released later. unbind nulls
 * the activity's bound fields, detaches the switch and click listeners and drops all four
 * references it holds. It works once: a second call throws IllegalStateException because target is
 * already null.
 */
package flipboard.activities;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.Unbinder;

public class UpdateAccountActivity$$ViewBinder$InnerUnbinder<T extends UpdateAccountActivity> implements Unbinder {
	private T target;
	View actionBarButtonView;
	View privacyToggleRowView;
	View privateToggleView;
	
	protected UpdateAccountActivity$$ViewBinder$InnerUnbinder(T t) {
		super();
		this.target = t;
	}

	@Override
	public void unbind() {
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target.nameEditText = null;
		target.usernameEditText = null;
		target.bioEditText = null;
		target.privateToggleSwitch = null;
		((CompoundButton) privateToggleView).setOnCheckedChangeListener(null);
		privateToggleView = null;
		target.actionBarButton = null;
		actionBarButtonView.setOnClickListener(null);
		actionBarButtonView = null;
		privacyToggleRowView.setOnClickListener(null);
		privacyToggleRowView = null;
		target = null;
	}
}
