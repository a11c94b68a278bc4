package flipboard.model;

/**
 * A header row above a group of rows.
 */
public class ContentDrawerListItemHeader extends ContentDrawerListItemBase {
    public String category;

    public ContentDrawerListItemHeader(String title, String category) {
        this.title = title;
        this.category = category;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
