/*
 * Binds a HintContentView to its inflated layout by finding three required children by id and
 * casting each to its field's type, then reads the sky colour from the source's resources and
 * theme into backgroundColor. The returned unbinder later clears only the view fields.
 */
package flipboard.gui.hints;

import android.content.Context;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import flipboard.app.R;

public class HintContentView$$ViewBinder<T extends HintContentView> implements ViewBinder<T> {
  @Override public final Unbinder bind(final Finder finder, final T target, Object source) {
    HintContentView$$ViewBinder$InnerUnbinder unbinder = new HintContentView$$ViewBinder$InnerUnbinder(target);
    // Each lookup is required: a missing id fails the bind, and the quoted field description names
    // the field in the error.
    target.directionsTextView = finder.castView(finder.findRequiredView(source, R.id.hint_directions, "field 'directionsTextView'"), R.id.hint_directions, "field 'directionsTextView'");
    target.dismissButton = finder.castView(finder.findRequiredView(source, R.id.hint_dismiss_button, "field 'dismissButton'"), R.id.hint_dismiss_button, "field 'dismissButton'");
    target.tryNowButton = finder.castView(finder.findRequiredView(source, R.id.hint_try_now_button, "field 'tryNowButton'"), R.id.hint_try_now_button, "field 'tryNowButton'");
    // The colour is resolved with the source's theme, so themed colour values apply.
    Context context = finder.getContext(source);
    target.backgroundColor = Utils.getColor(context.getResources(), context.getTheme(), R.color.sky);
    return unbinder;
  }
}
