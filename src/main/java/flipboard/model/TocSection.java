package flipboard.model;

import com.google.gson.annotations.SerializedName;

import flipboard.json.PreserveUnknownElements;
import flipboard.service.Section$MagazineVisibility;

/**
 * A section as listed in the user's table of contents, and as described by the metadata item of
 * a section feed. Keys this class does not know are kept and written back with it.
 */
public class TocSection extends PreserveUnknownElements {
    public String remoteid;
    public String unreadRemoteid;
    public String service;
    public String contentService;
    public String feedType;
    public String title;
    public String sectionTitle;
    public String description;
    public Image image;
    public String userid;
    public String authorDisplayName;
    public String authorUsername;
    public String magazineTarget;
    public String prominenceOverrideType;
    public String noContentDisplayStyle;
    public ConfigBrick brick;
    public long lastUpdated;

    /**
     * "private" is a Java keyword, so the JSON key is mapped onto this field.
     */
    @SerializedName("private")
    public boolean _private;
    public boolean isFollowingAuthor;
    public boolean isBlockingAuthor;
    public boolean isLibrarySection;
    public boolean showLogotypeImage;
    public boolean enumerated;

    // Sent with a section feed's metadata; copied to the section's meta
    public Section$MagazineVisibility magazineVisibility;
    public boolean magazineContributorsCanInviteOthers;
    public boolean shouldWaitForSidebar;
    public Boolean subsectionEnabled;
    public Boolean canFollow;
    public boolean followDisabled;
    public boolean flagged;
    public String partnerId;
    public String ecommerceCheckoutURL;
    public String campaignTarget;
    public Image mastheadLogoLight;
    public Image mastheadLogoDark;

    public TocSection() {
    }

    public String getImage() {
        return image != null ? image.getImage() : null;
    }

    /**
     * Keeps an existing Image and only replaces its medium URL, which getImage prefers.
     */
    public void setImage(String imageURL) {
        if (image == null) {
            image = new Image();
        }
        image.mediumURL = imageURL;
    }
}
