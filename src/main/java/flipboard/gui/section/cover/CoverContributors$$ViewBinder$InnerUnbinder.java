/*
 * Undoes the CoverContributors binding: unbind detaches the click listener from the invite view
 * and drops both references. A second call throws IllegalStateException because target is already
 * null.
 */
package flipboard.gui.section.cover;

import android.view.View;

import butterknife.Unbinder;

public class CoverContributors$$ViewBinder$InnerUnbinder<T extends CoverContributors> implements Unbinder {
  private T target;
  View inviteView;

  protected CoverContributors$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    inviteView.setOnClickListener(null);
    inviteView = null;
    target = null;
  }
}
