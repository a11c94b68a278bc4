package flipboard.model;

import flipboard.json.JsonSerializable;
import flipboard.json.JsonSerializationWrapper;
import flipboard.service.DatabaseHandler;
import flipboard.service.Section$MagazineVisibility;

import java.util.List;

/**
 * A magazine of the user or of someone else. Stored locally as JSON in the magazines table.
 */
public class Magazine extends JsonSerializable {
    public String remoteid;
    public String service;
    public String title;
    public String description;
    public Image image;
    public String imageURL;
    public Author author;
    public String magazineTarget;
    public Section$MagazineVisibility magazineVisibility;
    public String magazineCategory;
    public boolean magazineIsDefault;
    public boolean magazineContributorsCanInviteOthers;
    public List<String> coverTopics;
    public String giftCoverImageURL;
    /**
     * Section identifier the magazine is created for when a dummy magazine is flipped into.
     */
    public String link;

    /**
     * A local tile that stands for a magazine not yet created, shown with a drawable.
     */
    public transient boolean isDummyMagazine;
    public transient int defaultMagazineDrawableId;
    public transient boolean isSelected;

    public Magazine() {
    }

    public Magazine(String title, Section$MagazineVisibility magazineVisibility, int defaultMagazineDrawableId, String link) {
        this.title = title;
        this.magazineVisibility = magazineVisibility;
        this.defaultMagazineDrawableId = defaultMagazineDrawableId;
        this.link = link;
        isDummyMagazine = true;
    }

    /**
     * A magazine built from the magazine link of a share (the related magazines of a comment
     * thread).
     */
    public Magazine(FeedSectionLink link) {
        remoteid = link.remoteid;
        service = link.service;
        title = link.title;
        description = link.description;
        image = link.image;
        imageURL = link.imageURL;
    }

    /**
     * Reads the magazine of the handler's current row from its "descriptor" JSON. Null when the
     * blob is missing or does not parse.
     */
    public static Magazine magazineFromDatabaseHandler(DatabaseHandler handler) {
        byte[] descriptor = handler.getBlob("descriptor");
        return descriptor != null ? JsonSerializationWrapper.fromJsonBytes(descriptor, Magazine.class) : null;
    }

    /**
     * A null visibility counts as public, as for sections.
     */
    public boolean isMagazineVisible() {
        return magazineVisibility != Section$MagazineVisibility.privateMagazine;
    }

    /**
     * The remote id without its "auth/" prefix, e.g. "auth/flipboard/magazine/1" gives
     * "flipboard/magazine/1".
     */
    public String getAuthStrippedRemoteId() {
        if (remoteid != null && remoteid.startsWith("auth/")) {
            return remoteid.substring("auth/".length());
        }
        return remoteid;
    }
}
