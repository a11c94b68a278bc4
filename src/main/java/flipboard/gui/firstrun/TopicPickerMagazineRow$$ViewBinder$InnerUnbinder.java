/*
 * Releases the six child-view references that the row binder assigns, so a row no longer holds its
 * views after unbinding.
 */
package flipboard.gui.firstrun;

import butterknife.Unbinder;

/**
 * Simplest possible {@link Unbinder} implementation.
 */
public class TopicPickerMagazineRow$$ViewBinder$InnerUnbinder<T extends TopicPickerMagazineRow> implements Unbinder {
  private T target;

  protected TopicPickerMagazineRow$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.contentContainer = null;
    target.loadingIndicator = null;
    target.magazineRowHeaderContainer = null;
    target.magazineRowHeaderText = null;
    target.scrollView = null;
    target.magazineRowContainer = null;
    // Clearing target marks this unbinder as used, so any later unbind call throws the exception
    // above.
    target = null;
  }
}
