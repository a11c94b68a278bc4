/*
 * Callback through which a row reports which tile and which magazine were tapped.
 */
package flipboard.gui.firstrun;

import flipboard.model.Magazine;

public abstract interface TopicPickerMagazineRow$OnMagazineTileClickListener
{
  public abstract void onTileClick(TopicPickerMagazineTile tile, Magazine magazine);
}
