/*
 * Holds one magazine row. It keeps the row view for binding and attaches the tile listener once,
 * at creation, so recycled holders keep it.
 */
package flipboard.activities;

import android.support.v7.widget.RecyclerView;

import flipboard.gui.firstrun.TopicPickerMagazineRow;

class MagazinePickerFragment$MagazineRowViewHolder extends RecyclerView.ViewHolder {
   final MagazinePickerFragment fragment;
    TopicPickerMagazineRow row;

    public MagazinePickerFragment$MagazineRowViewHolder(MagazinePickerFragment fragment, TopicPickerMagazineRow pView) {
        super(pView);
        this.fragment = fragment;
        this.row = pView;
        pView.setOnMagazineTileClickListener(new MagazinePickerFragment$MagazineRowViewHolder$1(this, fragment));
    }
}
