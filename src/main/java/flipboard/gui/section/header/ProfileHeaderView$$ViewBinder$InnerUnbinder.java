/*
 * Clears the five view fields that the binder set on a ProfileHeaderView, then drops its own
 * reference to the view, so a second unbind call throws IllegalStateException.
 */
package flipboard.gui.section.header;

import butterknife.Unbinder;

public class ProfileHeaderView$$ViewBinder$InnerUnbinder<T extends ProfileHeaderView> implements Unbinder {
  private T target;

  protected ProfileHeaderView$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.avatarImageView = null;
    target.titleTextView = null;
    target.editButton = null;
    target.subtitleTextView = null;
    target.metricBar = null;
    target = null;
  }
}
