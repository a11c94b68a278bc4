/*
 * Clears the view fields and click listeners that the binder set on the activity, using the two
 * stored views to detach those listeners.
 */
package flipboard.activities;

import android.view.View;

import butterknife.Unbinder;

public class AccountSelectionEmailActivity$$ViewBinder$InnerUnbinder<T extends AccountSelectionEmailActivity> implements Unbinder {
    View helpLinkView;
    View nextButtonView;
    private T target;

        protected AccountSelectionEmailActivity$$ViewBinder$InnerUnbinder(T target) {
            this.target = target;
        }

    @Override
    public void unbind() {
        // A null target marks an earlier unbind, so a second call throws instead of touching
        // released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.usernameOrEmailEditText = null;
        target.fullNameEditText = null;
        target.passwordEditText = null;
        target.helpLinkTextView = null;
        helpLinkView.setOnClickListener(null);
        helpLinkView = null;
        target.nextButton = null;
        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
        target = null;
    }
}
