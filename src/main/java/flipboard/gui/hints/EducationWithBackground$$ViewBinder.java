/*
 * Looks up the background and main child views by id into the container's fields and returns an
 * unbinder that clears them; a layout missing either id fails here.
 */
package flipboard.gui.hints;

import flipboard.app.R;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class EducationWithBackground$$ViewBinder<T extends EducationWithBackground> implements ViewBinder<T> {
  @Override
  public final Unbinder bind(Finder finder, final T target, Object source) {
    EducationWithBackground$$ViewBinder$InnerUnbinder<T> unbinder = new EducationWithBackground$$ViewBinder$InnerUnbinder<>(target);
    target.background = (View) finder.findRequiredView(source, R.id.education_background, "field 'background'");
    target.main = (View) finder.findRequiredView(source, R.id.education_main, "field 'main'");
    return unbinder;
  }
}
