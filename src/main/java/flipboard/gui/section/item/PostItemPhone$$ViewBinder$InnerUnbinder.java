/*
 * Clears the view references that the generated binder stored on a PostItemPhone, then drops its
 * own reference, so a second unbind call throws IllegalStateException.
 */
package flipboard.gui.section.item;

import butterknife.Unbinder;

public class PostItemPhone$$ViewBinder$InnerUnbinder<T extends PostItemPhone> implements Unbinder {
  private T target;

  protected PostItemPhone$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.title = null;
    target.excerpt = null;
    target.image = null;
    target.imageAttribution = null;
    target.gradient = null;
    target.gradientTopHalf = null;
    target.caretWrapper = null;
    target.caretIcon = null;
    target.topicTagView = null;
    // Nulling target is what marks the bindings as cleared for the check above.
    target = null;
  }
}
