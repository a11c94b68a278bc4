package flipboard.model;

import com.google.gson.annotations.SerializedName;

/**
 * A drawer row that opens a section.
 */
public abstract class ContentDrawerListItemSection extends ContentDrawerListItemBase {
    /** Sent as a string or a number; a number keeps its digits. */
    public String remoteid;
    public String unreadRemoteid;
    public String sectionTitle;
    public String imageURL;
    public String service;
    public boolean showLogotypeImage;
    public boolean enumerated;

    /**
     * "private" is a Java keyword, so the JSON key is mapped onto this field.
     */
    @SerializedName("private")
    public boolean _private;
}
