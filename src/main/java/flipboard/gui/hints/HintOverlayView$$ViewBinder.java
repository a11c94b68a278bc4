/*
 * Binds HintOverlayView's dotView to the required hint_dot child with no cast, since the field is
 * a plain View; the returned unbinder clears it again.
 */
package flipboard.gui.hints;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;

public class HintOverlayView$$ViewBinder<T extends HintOverlayView> implements ViewBinder<T> {
  @Override public final Unbinder bind(final Finder finder, final T target, Object source) {
    HintOverlayView$$ViewBinder$InnerUnbinder unbinder = new HintOverlayView$$ViewBinder$InnerUnbinder(target);
    target.dotView = finder.findRequiredView(source, R.id.hint_dot, "field 'dotView'");
    return unbinder;
  }
}
