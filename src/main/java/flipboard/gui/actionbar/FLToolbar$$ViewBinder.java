/*
 * Sets the toolbar's `busyViewSize` from a dimension resource when `ButterKnife.bind` runs. It
 * returns an empty unbinder because it binds no views.
 */
package flipboard.gui.actionbar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class FLToolbar$$ViewBinder<T extends FLToolbar> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    target.busyViewSize = finder.getContext(source).getResources().getDimensionPixelSize(flipboard.app.R.dimen.busy_view_size);

    return Unbinder.EMPTY;
  }
}
