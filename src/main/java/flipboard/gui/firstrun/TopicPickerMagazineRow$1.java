/*
 * Records the horizontal scroll offset of a row's scroller into the bound row model's width field,
 * so bindRow can scroll back to that position when the row is rebound; nothing is recorded while
 * no model is bound.
 */
package flipboard.gui.firstrun;

import flipboard.gui.CustomHorizontalScrollView$OnScrollChangedListener;

class TopicPickerMagazineRow$1 implements CustomHorizontalScrollView$OnScrollChangedListener {
  final TopicPickerMagazineRow row;

  TopicPickerMagazineRow$1(TopicPickerMagazineRow row) {
    this.row = row;
  }

  @Override
  public final void onScrollChanged(int scrollX) {
    if (row.magazineRow != null)
      row.magazineRow.width = scrollX;
  }
}
