/*
 * Wires the account screen's layout into UpdateAccountActivity. bind looks up each required view
 * by id and casts it into the activity's field. It attaches the switch listener and the two click
 * listeners, records those views in an InnerUnbinder and reads the name-length limit from
 * resources. It must run before onCreate touches any of these fields or sets the switch's state.
 */
package flipboard.activities;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.FLEditText;

public class UpdateAccountActivity$$ViewBinder<T extends UpdateAccountActivity> implements ViewBinder {
	
	@Override
	public final Unbinder bind(Finder finder, Object target, Object source) {
		UpdateAccountActivity t = (UpdateAccountActivity) target;
		UpdateAccountActivity$$ViewBinder$InnerUnbinder unbinder = new UpdateAccountActivity$$ViewBinder$InnerUnbinder<>(t);
		t.nameEditText = (FLEditText)finder.castView((View)finder.findRequiredView(source, R.id.update_account_name, "field 'nameEditText'"), R.id.update_account_name, "field 'nameEditText'");
		t.usernameEditText = (FLEditText)finder.castView((View)finder.findRequiredView(source, R.id.update_account_username, "field 'usernameEditText'"), R.id.update_account_username, "field 'usernameEditText'");
		t.bioEditText = (FLEditText)finder.castView((View)finder.findRequiredView(source, R.id.update_account_bio, "field 'bioEditText'"), R.id.update_account_bio, "field 'bioEditText'");
		// The description string names the field and handler in the error that the required-view
		// lookup raises when the id is missing from the layout.
		View toggleView = (View)finder.findRequiredView(source, R.id.update_account_private_switch, "field 'privateToggleSwitch' and method 'onTogglePrivate'");
		t.privateToggleSwitch = (SwitchCompat)finder.castView(toggleView, R.id.update_account_private_switch, "field 'privateToggleSwitch'");
		// Kept on the unbinder so unbind can remove this listener later.
		unbinder.privateToggleView = toggleView;
		((CompoundButton)toggleView).setOnCheckedChangeListener(new UpdateAccountActivity$$ViewBinder$1(this, t));
		View buttonView = (View)finder.findRequiredView(source, R.id.update_account_save_button, "field 'actionBarButton' and method 'onSaveClicked'");
		t.actionBarButton = (Button)finder.castView(buttonView, R.id.update_account_save_button, "field 'actionBarButton'");
		unbinder.actionBarButtonView = buttonView;
		buttonView.setOnClickListener(new UpdateAccountActivity$$ViewBinder$2(this, t));
		unbinder.privacyToggleRowView = (View)finder.findRequiredView(source, R.id.update_account_privacy_row, "method 'onClickPrivacyToggleRow'");
		unbinder.privacyToggleRowView.setOnClickListener(new UpdateAccountActivity$$ViewBinder$3(this, t));
		// The name validator compares lengths against maxNameLength.
		t.maxNameLength = finder.getContext(source).getResources().getInteger(R.integer.max_first_name_length);
		return unbinder;
	}
}
