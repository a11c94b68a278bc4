package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * Common fields of drawer rows. No row can be edited and none has children unless a subclass says
 * so.
 */
public abstract class ContentDrawerListItemBase extends JsonSerializable implements ContentDrawerListItem {
    public String title;
    public String description;
    public String icon;
    /** Child rows, built or added on the client. */
    public transient List<ContentDrawerListItem> children;
    private transient boolean invisible;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getTitleSuffix() {
        return null;
    }

    @Override
    public List<ContentDrawerListItem> getChildren() {
        return children;
    }

    @Override
    public boolean canEdit() {
        return false;
    }

    @Override
    public void setIsInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    @Override
    public boolean isInvisible() {
        return invisible;
    }
}
