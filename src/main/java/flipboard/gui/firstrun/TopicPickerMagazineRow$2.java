/*
 * Click handler for one tile: it passes the clicked view, cast to a tile, and the magazine
 * captured at bind time to the row's listener, and does nothing while no listener is set.
 */
package flipboard.gui.firstrun;

import android.view.View;

import flipboard.model.Magazine;

class TopicPickerMagazineRow$2 implements View.OnClickListener {
  final TopicPickerMagazineRow row;
  final Magazine magazine;

  TopicPickerMagazineRow$2(TopicPickerMagazineRow row, Magazine magazine) {
    this.row = row;
    this.magazine = magazine;
  }

  @Override
  public void onClick(View view) {
    if (row.magazineTileClickListener != null)
      row.magazineTileClickListener.onTileClick((TopicPickerMagazineTile)view, magazine);
  }
}
