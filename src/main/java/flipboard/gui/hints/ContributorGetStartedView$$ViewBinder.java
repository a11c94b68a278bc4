/*
 * Binds the description text view into the view's message field and attaches a debounced click
 * listener to the get-started button, keeping that button in the unbinder so unbinding can remove
 * the listener again.
 */
package flipboard.gui.hints;

import flipboard.app.R;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.gui.FLTextView;

public class ContributorGetStartedView$$ViewBinder<T extends ContributorGetStartedView> implements ViewBinder<T> {
  @Override
  public final Unbinder bind(Finder finder, final T target, Object source) {
    ContributorGetStartedView$$ViewBinder$InnerUnbinder<T> unbinder = new ContributorGetStartedView$$ViewBinder$InnerUnbinder<>(target);
    target.message = (FLTextView) finder.castView((View) finder.findRequiredView(source, R.id.education_description, "field 'message'"), R.id.education_description, "field 'message'");
    View view;
    // The button is looked up only to receive the listener and is never stored on the target.
    view = (View) finder.findRequiredView(source, R.id.education_button_get_started, "method 'onGetStartedButtonClick'");
    unbinder.getStartedButton = view;
    view.setOnClickListener(new ContributorGetStartedView$$ViewBinder$1(this, target));
    return unbinder;
  }
}
