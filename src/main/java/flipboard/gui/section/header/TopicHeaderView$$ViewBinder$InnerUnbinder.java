/*
 * Nulls the two bound text view fields of a TopicHeaderView and then its own reference, so calling
 * unbind twice throws IllegalStateException.
 */
package flipboard.gui.section.header;

import butterknife.Unbinder;

public class TopicHeaderView$$ViewBinder$InnerUnbinder<T extends TopicHeaderView> implements Unbinder {
  private T target;

  protected TopicHeaderView$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.topicTextView = null;
    target.followerCountTextView = null;
    target = null;
  }
}
