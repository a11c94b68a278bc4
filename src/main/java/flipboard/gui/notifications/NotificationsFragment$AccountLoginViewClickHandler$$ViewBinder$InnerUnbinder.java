/*
 * Undoes the sign-in view bindings by detaching the click listeners from both buttons, then
 * dropping its references to them and to the target. The binder fills the two button fields before
 * returning this object, and calling unbind a second time throws.
 */
package flipboard.gui.notifications;

import android.view.View;

import butterknife.Unbinder;

public class NotificationsFragment$AccountLoginViewClickHandler$$ViewBinder$InnerUnbinder<T extends NotificationsFragment$AccountLoginViewClickHandler> implements Unbinder {
    View createAccountButton;
    View loginButton;
    private T target;

    protected NotificationsFragment$AccountLoginViewClickHandler$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        createAccountButton.setOnClickListener(null);
        createAccountButton = null;
        loginButton.setOnClickListener(null);
        loginButton = null;
        target = null;
    }
}
