/*
 * Finds the required view with id checkable inside the source, casts it to Checkable and stores it
 * on the layout. It then returns an unbinder that clears that field. A missing or wrongly typed
 * view fails with the field description in the error.
 */
package flipboard.gui;

import android.view.View;
import android.widget.Checkable;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;
import flipboard.app.R;

public class CheckableLinearLayout$$ViewBinder<T extends CheckableLinearLayout> implements ViewBinder<T> {
  @Override
  public final Unbinder bind(Finder finder, T target, Object source) {
    CheckableLinearLayout$$ViewBinder$InnerUnbinder unbinder = new CheckableLinearLayout$$ViewBinder$InnerUnbinder(target);

    View view;
    view = finder.findRequiredView(source, R.id.checkable, "field 'checkable'");
    target.checkable = (Checkable) finder.castView(view, R.id.checkable, "field 'checkable'");
    return unbinder;
  }
}
