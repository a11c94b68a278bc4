/*
 * Toggles a tapped magazine's selection. The fragment's selectedMagazines map, keyed by remoteid,
 * records the choices, and the tile's selected state mirrors it. updateButtons then refreshes the
 * count text and the next button.
 */
package flipboard.activities;

import flipboard.gui.firstrun.TopicPickerMagazineRow$OnMagazineTileClickListener;
import flipboard.gui.firstrun.TopicPickerMagazineTile;
import flipboard.model.Magazine;

class MagazinePickerFragment$MagazineRowViewHolder$1 implements TopicPickerMagazineRow$OnMagazineTileClickListener {
   final MagazinePickerFragment$MagazineRowViewHolder holder;
   final MagazinePickerFragment fragment;

   MagazinePickerFragment$MagazineRowViewHolder$1(MagazinePickerFragment$MagazineRowViewHolder holder, MagazinePickerFragment fragment) {
      this.holder = holder;
      this.fragment = fragment;
   }

   @Override
   public final void onTileClick(TopicPickerMagazineTile tile, Magazine magazine) {
      // The key is remoteid, so the same magazine shown in two rows counts as one selection.
      if(this.holder.fragment.selectedMagazines.containsKey(magazine.remoteid)) {
         this.holder.fragment.selectedMagazines.remove(magazine.remoteid);
         tile.setSelected(false);
      } else {
         this.holder.fragment.selectedMagazines.put(magazine.remoteid, magazine);
         tile.setSelected(true);
      }

      this.holder.fragment.updateButtons();
   }
}
