/*
 * Clears every view reference that the GiftCover binder set, so the cover no longer holds its
 * child views. A second unbind throws IllegalStateException. gapWidth and extraSpacing are plain
 * ints and are left as they are.
 */
package flipboard.gui.section.cover;

import butterknife.Unbinder;

public class GiftCover$$ViewBinder$InnerUnbinder<T extends GiftCover> implements Unbinder {
  private T target;

  protected GiftCover$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.coverImageView = null;
    target.logoView = null;
    target.giftTopicView1 = null;
    target.giftTopicView2 = null;
    target.giftTopicView3 = null;
    target.ribbon = null;
    target.titleTextView = null;
    target.descriptionTextView = null;
    target.senderAttributionView = null;
    target.senderName = null;
    target.senderAvatar = null;
    target.tos = null;
    target = null;
  }
}
