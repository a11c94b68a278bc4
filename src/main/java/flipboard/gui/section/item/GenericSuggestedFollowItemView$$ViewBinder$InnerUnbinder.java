/*
 * Clears the four view fields that the matching binder filled and then drops its own reference to
 * the item view, so each unbinder can unbind once.
 */
package flipboard.gui.section.item;

import butterknife.Unbinder;

public class GenericSuggestedFollowItemView$$ViewBinder$InnerUnbinder<T extends flipboard.gui.section.item.GenericSuggestedFollowItemView> implements Unbinder {
  private T target;

  protected GenericSuggestedFollowItemView$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public void unbind() {
    // A null target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.suggestedUserList = null;
    target.headerTitle = null;
    target.backgroundImage = null;
    target.rowContainer = null;
    target = null;
  }
}
