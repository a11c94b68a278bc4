/*
 * Butter Knife binder for SectionActivity: bind finds three required views by id, casting two to
 * their field types, and stores them in the activity's fields. It returns an unbinder that nulls
 * those same fields. Unbinding a second time throws IllegalStateException, because the unbinder
 * clears its target after the first call.
 */
package flipboard.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;

public class SectionActivity$$ViewBinder<T extends SectionActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = new InnerUnbinder<T>(target);
    View view;
    // findRequiredView throws with the quoted field name when an id is missing, so any layout
    // bound here must hold all three ids.
    view = finder.findRequiredView(source, R.id.cta_create_now, "field 'bottomBarCreateAccountView'");
    target.bottomBarCreateAccountView = view;
    view = finder.findRequiredView(source, R.id.back_to_top_new_items, "field 'swipeHintView'");
    target.swipeHintView = finder.castView(view, R.id.back_to_top_new_items, "field 'swipeHintView'");
    view = finder.findRequiredView(source, R.id.view_flipper, "field 'bottomBarViewFlipper'");
    target.bottomBarViewFlipper = finder.castView(view, R.id.view_flipper, "field 'bottomBarViewFlipper'");
    return unbinder;
  }

  public static class InnerUnbinder<T extends SectionActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.bottomBarCreateAccountView = null;
      target.swipeHintView = null;
      target.bottomBarViewFlipper = null;
      target = null;
    }
  }
}
