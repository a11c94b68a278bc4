/*
 * Holds the views of one magazine tile so a recycled tile can be bound again without new lookups.
 * It tints the tile image to show selection, using the colors kept on the owning
 * MagazineGridComponent.
 */
package flipboard.gui.section.component;

import android.widget.ImageView;
import android.widget.TextView;

import flipboard.gui.FLMediaView;
import flipboard.toolbox.AndroidUtil;

public class MagazineGridComponent$MagazineTileHolder {
    final MagazineGridComponent magazineGridService;
    protected FLMediaView imageView;
    protected TextView titleTextView;
    protected ImageView icon;
    protected TextView typeTextView;

    protected MagazineGridComponent$MagazineTileHolder(MagazineGridComponent magazineGridService) {
        this.magazineGridService = magazineGridService;
    }

    /**
     * The tints are read on each call, so the component must already have them bound before any
     * tile is selected or deselected.
     */
    final void setSelected(boolean selected) {
        int color;
        if (selected) {
            color = magazineGridService.selectedTint;
        } else {
            color = magazineGridService.unselectedTint;
        }
        AndroidUtil.setTint(imageView, color);
    }
}
