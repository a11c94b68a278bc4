/*
 * Describes a link to a section that can be read from JSON or built from a Section or a FeedItem.
 * The type string is compared against the TYPE_ constants through isType. Images go through an
 * Image object whose mediumURL setImage fills. An explicit imageURL still wins when reading the
 * image back. Two links count as equal when their type and remoteid match, ignoring case.
 */
package flipboard.model;

import com.google.gson.annotations.SerializedName;

import flipboard.json.JsonSerializable;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

public class FeedSectionLink extends JsonSerializable {

    public static final String TYPE_MORE_STORIES = "moreStories";
    public static final String TYPE_AUTHOR = "author";
    public static final String TYPE_PROFILE = "profile";
    public static final String TYPE_MAGAZINE = "magazine";
    public static final String TYPE_TOPIC = "topic";
    public static final String TYPE_LINK = "link";
    public static final String TYPE_TEXT_LINK = "textLink";

    public String feedType;
    public String type;
    public String service;
    public String remoteid;
    public String title;
    public String imageURL;
    public Image image;
    public String description;
    public String referringText;
    public String sourceURL;
    public String subhead;
    public String linkType;
    public String username;
    public String verifiedType;
    public String userID;

    /**
     * Maps the JSON key "private", which cannot be a Java field name, onto _private.
     */
    @SerializedName("private")
    public boolean _private;
    public boolean isFollowingAuthor;

    // used internaly
    public transient int linkColor;
    /**
     * Transient, like linkColor, so Gson skips it when reading or writing JSON.
     */
    public transient boolean bold;

    public FeedSectionLink() {
        super();
    }

    /**
     * Reads identity, privacy and service from section.tocSection, so that must be non-null; the
     * follow state comes from the Section itself and type is whatever the caller passes.
     */
    public FeedSectionLink(Section section, String type) {
        remoteid = section.tocSection.remoteid;
        title = section.getTitle();
        setImage(section.tocSection.getImage());
        _private = section.tocSection._private;
        isFollowingAuthor = section.isFollowed();
        userID = section.tocSection.userid;
        description = section.tocSection.description != null ? section.tocSection.description : null;
        this.type = type;
        this.service = section.tocSection.service;
    }

    /**
     * Follow state is looked up among the current user's sections by remoteid; when no such
     * section exists, isFollowingAuthor stays false. Needs FlipboardManager.instance.user to be
     * set.
     */
    public FeedSectionLink(FeedItem item) {
        this.remoteid = item.remoteid;
        this.title = item.getTitle();
        if (item.getImage() != null) {
            setImage(item.getImage().getImage());
        }
        this._private = item._private;

        Section s = FlipboardManager.instance.user.findSection(remoteid);
        if (s != null) {
            this.isFollowingAuthor = s.isFollowed();
        }

        this.userID = item.userid;
        this.description = item.getDescription();
        this.type = item.feedType;
        this.service = item.getService();
    }

    /**
     * Fields not assigned here (feedType, subhead, verifiedType, linkColor, bold) keep their
     * defaults in the copy, and image is the same object in both.
     */
    public FeedSectionLink copy() {
        FeedSectionLink copy = new FeedSectionLink();
        copy.type = type;
        copy.service = service;
        copy.remoteid = remoteid;
        copy.title = title;
        copy.referringText = referringText;
        copy.imageURL = imageURL;
        copy.sourceURL = sourceURL;
        copy.linkType = linkType;
        copy._private = _private;
        copy.username = username;
        copy.userID = userID;
        copy.image = image;
        copy.description = description;
        copy.isFollowingAuthor = isFollowingAuthor;
        return copy;
    }

    /**
     * Example: remoteid "a" with current "a" gives false, with current "b" or null gives true; a
     * null remoteid always gives false.
     */
    public boolean canShowSection(String currentSectionRemoteId) {
        // Show if not the current section and has a valid id.
        return remoteid != null && !remoteid.equals(currentSectionRemoteId);
    }

    /**
     * Case-sensitive and false for a null type, unlike equals, which ignores case.
     */
    public boolean isType(String type) {
        return this.type != null && this.type.equals(type);
    }

    public boolean isAuthor() {
        return isType(TYPE_AUTHOR);
    }

    public boolean isMagazine() {
        return isType(TYPE_MAGAZINE);
    }

    public boolean isProfile() {return isType(TYPE_PROFILE);}

    public boolean isTopic() {
        return isType(TYPE_TOPIC);
    }

    /**
     * Creates the Image on first use and sets only its medium slot; the other size URLs are left
     * as they are.
     */
    public void setImage(String imageURL) {
        if (image == null) {
            image = new Image();
        }

        image.mediumURL = imageURL;
    }

    /**
     * Falls back to the image's own medium, large, small order when no explicit imageURL was set.
     */
    public String getImage() {
        if (imageURL != null) {
            return imageURL;
        } else if (image != null) {
            return image.getImage();
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FeedSectionLink)) {
            return false;
        }

        FeedSectionLink that = (FeedSectionLink) o;

        // A link with a null type or remoteid equals nothing but itself, even another link with
        // the same nulls.
        return type != null && remoteid != null &&
                type.equalsIgnoreCase(that.type) && remoteid.equalsIgnoreCase(that.remoteid);
    }
}
