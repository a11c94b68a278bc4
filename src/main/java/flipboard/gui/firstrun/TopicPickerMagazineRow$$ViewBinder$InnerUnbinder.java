package flipboard.gui.firstrun;

import butterknife.Unbinder;

/**
 * Simplest possible {@link Unbinder} implementation.
 */
public class TopicPickerMagazineRow$$ViewBinder$InnerUnbinder<T extends TopicPickerMagazineRow> implements Unbinder {
  /**
   * Keeps the bound row; no views are tracked here.
   */
  private T target;

  protected TopicPickerMagazineRow$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }
}
