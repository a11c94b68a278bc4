/*
 * View holder for a row of magazine tiles. A tile click toggles that magazine in
 * pickerList.magazinesByRemoteId, the map that getSelectedMagazines returns, and sets the tile's
 * selected state to match.
 */
package flipboard.gui.firstrun;

import android.support.v7.widget.RecyclerView;

import flipboard.model.Magazine;

class TopicMagazinePickerCloud$MagazineRowViewHolder extends RecyclerView.ViewHolder {
    final TopicMagazinePickerCloud pickerCloud;
    TopicPickerMagazineRow magazineRow;

    public TopicMagazinePickerCloud$MagazineRowViewHolder(final TopicMagazinePickerCloud cloud, TopicPickerMagazineRow row) {
        super(row);

        this.pickerCloud = cloud;
        this.magazineRow = row;
        row.setOnMagazineTileClickListener(new TopicPickerMagazineRow$OnMagazineTileClickListener() {
            @Override
            public final void onTileClick(TopicPickerMagazineTile topicPickerMagazineTile, Magazine magazine) {
                // The PickerList is read at click time, so the edit lands in whichever list
                // setupPicker installed most recently.
                PickerList pickerList = cloud.pickerList;
                boolean isSelected;
                // The map is keyed by remoteid, so a second tile with the same id deselects the
                // entry that the first tile added.
                if (pickerList.magazinesByRemoteId.containsKey(magazine.remoteid)) {
                    pickerList.magazinesByRemoteId.remove(magazine.remoteid);
                    isSelected = false;

                } else {
                    pickerList.magazinesByRemoteId.put(magazine.remoteid, magazine);
                    isSelected = true;
                }

                topicPickerMagazineTile.setSelected(isSelected);
            }
        });
    }
}
