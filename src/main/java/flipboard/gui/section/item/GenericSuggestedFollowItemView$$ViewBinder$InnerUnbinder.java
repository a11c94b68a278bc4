package flipboard.gui.section.item;

import butterknife.Unbinder;

/**
 * Keeps a reference to the view it was created for.
 */
public class GenericSuggestedFollowItemView$$ViewBinder$InnerUnbinder<T extends flipboard.gui.section.item.GenericSuggestedFollowItemView> implements Unbinder {
  private T target;

  protected GenericSuggestedFollowItemView$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }
}
