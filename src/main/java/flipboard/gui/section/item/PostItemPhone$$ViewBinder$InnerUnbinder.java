package flipboard.gui.section.item;

import butterknife.Unbinder;

/**
 * Returned by the binder; it only keeps the bound target.
 */
public class PostItemPhone$$ViewBinder$InnerUnbinder<T extends PostItemPhone> implements Unbinder {
  private T target;

  protected PostItemPhone$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

}
