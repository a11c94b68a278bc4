package flipboard.activities;

import android.view.View;

import butterknife.Unbinder;

/**
 * Keeps references to the views that received listeners during bind.
 */
public class UpdateAccountActivity$$ViewBinder$InnerUnbinder<T extends UpdateAccountActivity> implements Unbinder {
	private T target;
	View actionBarButtonView;
	View privacyToggleRowView;
	View privateToggleView;
	
	protected UpdateAccountActivity$$ViewBinder$InnerUnbinder(T t) {
		super();
		this.target = t;
	}
}
