package flipboard.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An entry of a service's section list or share-target list. type is "feed" or "folder"; a folder
 * holds its entries in items, or pages them with pageKey.
 */
public class SectionListItem extends ContentDrawerListItemSection {
    public String type;
    public String pageKey;
    public List<SectionListItem> items;

    /**
     * "default" is a Java keyword, so the JSON key is mapped onto this field. Marks the share
     * targets selected at first.
     */
    @SerializedName("default")
    public boolean _default;

    private String name;
    private String titleSuffix;
    private String verifiedType;

    @Override
    public int getItemType() {
        return 8;
    }

    /**
     * The name of the entry as a share target; may be null.
     */
    public String getName() {
        return name;
    }

    @Override
    public String getTitleSuffix() {
        return titleSuffix;
    }

    public boolean isVerified() {
        return verifiedType != null;
    }
}
