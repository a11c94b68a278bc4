package flipboard.gui.section.item;

import android.view.View;

import flipboard.model.FeedItem;
import flipboard.service.Section;

/**
 * One item view on a section page.
 */
public interface SectionViewHolder {
    void setItem(Section section, FeedItem item);

    FeedItem getItem();

    View getView();

    /**
     * The view for an action of the item (0: the flip button), or null when the item view has
     * none.
     */
    default View getActionView(int actionId) {
        return null;
    }

    default void setActionClickListener(int actionId, View.OnClickListener listener) {
    }

    /**
     * True when the item view carries out the action itself.
     */
    default boolean handleAction(int actionId) {
        return false;
    }
}
