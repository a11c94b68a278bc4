package flipboard.model;

import java.util.List;

/**
 * A row of the content drawer and discovery lists. Item types: 1 header, 2 service, 3 folder,
 * 4 section, 8 section list entry, 10 guide switch, 11 carousel.
 */
public interface ContentDrawerListItem {
    int getItemType();

    String getTitle();

    /** Shown after or below the title; null when there is none. */
    String getTitleSuffix();

    /** The rows inside this one, or null. */
    List<ContentDrawerListItem> getChildren();

    /** Whether the row may be moved in an editable list. */
    boolean canEdit();

    /** Set while the row is dragged, so its place in the list is drawn empty. */
    void setIsInvisible(boolean invisible);

    boolean isInvisible();
}
