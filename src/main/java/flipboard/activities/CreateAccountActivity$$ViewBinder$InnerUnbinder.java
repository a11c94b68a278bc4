/*
 * Tears down the sign-up screen's view bindings: the binder stores each view that got a listener
 * in these fields, and unbind() nulls the target's view fields, detaches those listeners and drops
 * its own references.
 */
package flipboard.activities;

import android.view.View;

import butterknife.Unbinder;

public class CreateAccountActivity$$ViewBinder$InnerUnbinder<T extends CreateAccountActivity> implements Unbinder {
    View createButtonView;
    View editPasswordView;
    View editEmailView;
    View editFullnameView;
    private T target;

    protected CreateAccountActivity$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        // A null target marks a finished unbind, so a second call throws instead of touching
        // fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.createButton = null;
        createButtonView.setOnClickListener(null);
        createButtonView = null;
        target.editPassword = null;
        editPasswordView.setOnFocusChangeListener(null);
        editPasswordView = null;
        target.editEmail = null;
        editEmailView.setOnFocusChangeListener(null);
        editEmailView = null;
        target.editFullname = null;
        editFullnameView.setOnFocusChangeListener(null);
        editFullnameView = null;
        target.signInView = null;

        target = null;
    }
}
