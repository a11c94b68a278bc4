/*
 * Wires the sign-up activity to its layout: bind() looks up five views by id in the source and
 * casts each into the matching field of the target. It also attaches listeners that send clicks on
 * the create button to onButtonClicked, and focus changes on the password, email and full-name
 * fields to editTextFocusChanged. Each view that gets a listener is also kept in the returned
 * unbinder, so unbind() can detach it later.
 */
package flipboard.activities;

import flipboard.app.R;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class CreateAccountActivity$$ViewBinder<T extends CreateAccountActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    CreateAccountActivity$$ViewBinder$InnerUnbinder<T> unbinder = new CreateAccountActivity$$ViewBinder$InnerUnbinder<T>(target);

    View view;
    // findRequiredView fails when the id is absent, and this description string is what that
    // failure reports, naming the field and method that needed the view.
    view = finder.findRequiredView(source, R.id.account_create_button, "field 'createButton' and method 'onButtonClicked'");
    target.createButton = finder.castView(view, R.id.account_create_button, "field 'createButton'");
    unbinder.createButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.account_password, "field 'editPassword' and method 'editTextFocusChanged'");
    target.editPassword = finder.castView(view, R.id.account_password, "field 'editPassword'");
    unbinder.editPasswordView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View p0, boolean p1) {
        // castParam converts the View to the type of the handler's first parameter, so one handler
        // serves all three fields and tells them apart by id.
        target.editTextFocusChanged(finder.castParam(p0, "onFocusChange", 0, "editTextFocusChanged", 0), p1);
      }
    });
    view = finder.findRequiredView(source, R.id.account_email, "field 'editEmail' and method 'editTextFocusChanged'");
    target.editEmail = finder.castView(view, R.id.account_email, "field 'editEmail'");
    unbinder.editEmailView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View p0, boolean p1) {
        target.editTextFocusChanged(finder.castParam(p0, "onFocusChange", 0, "editTextFocusChanged", 0), p1);
      }
    });
    view = finder.findRequiredView(source, R.id.account_fullname, "field 'editFullname' and method 'editTextFocusChanged'");
    target.editFullname = finder.castView(view, R.id.account_fullname, "field 'editFullname'");
    unbinder.editFullnameView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View p0, boolean p1) {
        target.editTextFocusChanged(finder.castParam(p0, "onFocusChange", 0, "editTextFocusChanged", 0), p1);
      }
    });
    // The sign-in link gets a field but no listener and is not stored in the unbinder; the
    // activity sets its click handling itself in onCreate.
    view = finder.findRequiredView(source, R.id.sign_in_link, "field 'signInView'");
    target.signInView = finder.castView(view, R.id.sign_in_link, "field 'signInView'");
    return unbinder;
  }
}
