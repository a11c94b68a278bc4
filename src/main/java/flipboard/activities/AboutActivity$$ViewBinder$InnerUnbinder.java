/*
 * Undoes the About screen bindings: unbind nulls the five text view fields, removes the logo's
 * click listener and then drops its own references.
 */
package flipboard.activities;

import android.view.View;

import butterknife.Unbinder;

public class AboutActivity$$ViewBinder$InnerUnbinder<T extends AboutActivity> implements Unbinder {
  private T target;
  View rootView;

  protected AboutActivity$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public void unbind() {
    // target is nulled at the end of unbind, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.flipboardVersion = null;
    target.flipboardCopyright = null;
    target.buildDate = null;
    target.udid = null;
    target.userId = null;
    rootView.setOnClickListener(null);
    rootView = null;
    target = null;
  }
}
