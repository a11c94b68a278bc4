package flipboard.gui.section;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import flipboard.app.FlipboardApplication;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.model.SectionPageTemplate;
import flipboard.model.SidebarGroup;
import flipboard.service.FLAdManager$AdAsset;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One page of a section: a template and the items placed in its areas, in area order. Pages are
 * saved with the fragment's state; ads and screenshots are not saved.
 */
public class Group implements Parcelable {
    public enum Type {
        /**
         * Feed items laid out by a template.
         */
        ITEMS, AD, BOARD_SCREENSHOT, GIFT_COVER, LOADING, PROFILE_COVER, SECTION_COVER
    }

    public Type type = Type.ITEMS;
    public SectionPageTemplate template;
    public List<FeedItem> items;
    /**
     * The pagebox shown on this page, if any.
     */
    public SidebarGroup sidebarGroup;
    public boolean hasPagebox;
    /**
     * Set on the pages made from one group item.
     */
    public GroupFranchiseMeta franchiseMeta;
    public FLAdManager$AdAsset adAsset;
    public boolean hideHeader;
    public boolean hideTitle;
    /**
     * The headers of the items are drawn on an opaque background, so no item bleeds under them.
     */
    public boolean hasOpaqueHeaders;
    /**
     * The home feed's cover page: its first item is the cover, the others are listed below it.
     */
    public boolean isHomeFeedCover;
    /**
     * Set once the page's items were logged as displayed.
     */
    public boolean itemsDisplayed;
    /**
     * Position of the first item in the section's feed.
     */
    public int firstItemIndex;
    public Bitmap screenshot;

    Group(SectionPageTemplate template, List<FeedItem> items, Type type) {
        this.template = template;
        this.items = items;
        this.type = type;
    }

    /**
     * A page with one item; with an ad asset it is an ad page.
     */
    public Group(Section section, SectionPageTemplate template, FeedItem item, FLAdManager$AdAsset adAsset) {
        this(template, new ArrayList<>(Collections.singletonList(item)), adAsset != null ? Type.AD : Type.ITEMS);
        this.adAsset = adAsset;
    }

    /**
     * A full-page ad, standing for an image item of the section's service.
     */
    public Group(Section section, FLAdManager$AdAsset adAsset) {
        this(section, Grouper.getOneUpTemplate(), adItem(section), adAsset);
    }

    private static FeedItem adItem(Section section) {
        FeedItem item = new FeedItem("image");
        item.service = section.getService();
        return item;
    }

    public List<FeedItem> getItems() {
        return items;
    }

    /**
     * True when some item, or the item it stands for, is of the type.
     */
    public boolean containsType(String itemType) {
        for (FeedItem item : items) {
            if (item.isType(itemType) || item.getPrimaryItem().isType(itemType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every item has an area of the template.
     */
    public boolean isValid() {
        return template != null && items != null && !items.isEmpty() && template.areas != null
                && items.size() <= template.getNumberOfItems() && !items.contains(null);
    }

    /**
     * How well the item suits the area on a page of width x height pixels; higher is better and
     * below zero is a poor fit. why, when given, collects the reasons.
     */
    public static float computeScore(int width, int height, SectionPageTemplate.Area area, Section section, FeedItem item, boolean portrait, StringBuilder why) {
        DisplayMetrics metrics = FlipboardApplication.instance.getResources().getDisplayMetrics();
        float areaWidthDp = area.getWidth(portrait) * width / metrics.density;
        float areaHeightDp = area.getHeight(portrait) * height / metrics.density;
        float areaFraction = area.getWidth(portrait) * area.getHeight(portrait);
        FeedItem primary = item.getPrimaryItem();
        float score = 0f;
        Image image = primary.getImage();
        boolean hasImage = primary.hasImage();
        boolean hasText = primary.getStrippedTitle() != null || primary.getStrippedExcerptText() != null;
        if (primary.isImage() || primary.isVideo() || primary.isAlbum() || (hasImage && !hasText)) {
            // Pictures want room.
            score += 2 * areaFraction - 0.5f;
            note(why, "picture", score);
        } else if (primary.isStatus()) {
            // Short social posts read best in small areas.
            score += 0.5f - areaFraction;
            note(why, "status", score);
        } else {
            // Articles: a third of the page suits the text, more is wasted without an image.
            score += 0.6f - Math.abs(areaFraction - (hasImage ? 0.5f : 0.33f));
            note(why, hasImage ? "article with image" : "article", score);
        }
        if (hasImage && image != null && image.hasValidDimensions()) {
            float areaAspect = areaWidthDp / Math.max(1f, areaHeightDp);
            float fit = image.aspectRatio() / areaAspect;
            if (fit < 0.5f || fit > 2f) {
                // The image would be cropped by more than half.
                score -= 0.5f;
                note(why, "image shape", score);
            }
            if (image.original_width < areaWidthDp * metrics.density / 3) {
                // Blown up more than three times.
                score -= 0.5f;
                note(why, "small image", score);
            }
            boolean fullBleed = portrait ? area.fullBleedPortrait : area.fullBleedLandscape;
            if (fullBleed && item.canShowFullBleedImage(area.getWidth(portrait), area.getHeight(portrait))) {
                score += 0.5f;
                note(why, "full bleed", score);
            }
        }
        if (areaWidthDp < 120 || areaHeightDp < 100) {
            score -= 1f;
            note(why, "tiny area", score);
        }
        return score;
    }

    private static void note(StringBuilder why, String reason, float score) {
        if (why != null) {
            why.append(reason).append('=').append(String.format("%.2f", score)).append(' ');
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(type.name());
        out.writeString(template != null ? template.name : null);
        List<String> itemJson = new ArrayList<>();
        if (items != null) {
            for (FeedItem item : items) {
                itemJson.add(JsonSerializationWrapper.toJson(item));
            }
        }
        out.writeStringList(itemJson);
        out.writeString(sidebarGroup != null ? JsonSerializationWrapper.toJson(sidebarGroup) : null);
        out.writeInt(franchiseMeta != null ? 1 : 0);
        if (franchiseMeta != null) {
            out.writeString(franchiseMeta.title);
            out.writeString(franchiseMeta.item != null ? JsonSerializationWrapper.toJson(franchiseMeta.item) : null);
            out.writeString(franchiseMeta.linkRemoteId);
            out.writeInt(franchiseMeta.pageIndex);
            out.writeInt(franchiseMeta.pageCount);
        }
        out.writeInt((hasPagebox ? 1 : 0) | (hideHeader ? 2 : 0) | (hideTitle ? 4 : 0) | (isHomeFeedCover ? 8 : 0) | (hasOpaqueHeaders ? 16 : 0));
        out.writeInt(firstItemIndex);
    }

    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            Type type = Type.valueOf(in.readString());
            SectionPageTemplate template = Grouper.findTemplate(in.readString());
            List<String> itemJson = new ArrayList<>();
            in.readStringList(itemJson);
            List<FeedItem> items = new ArrayList<>(itemJson.size());
            for (String json : itemJson) {
                items.add(JsonSerializationWrapper.fromJson(json, FeedItem.class));
            }
            Group group = new Group(template, items, type);
            String sidebarJson = in.readString();
            if (sidebarJson != null) {
                group.sidebarGroup = JsonSerializationWrapper.fromJson(sidebarJson, SidebarGroup.class);
            }
            if (in.readInt() != 0) {
                String title = in.readString();
                String itemString = in.readString();
                FeedItem item = itemString != null ? JsonSerializationWrapper.fromJson(itemString, FeedItem.class) : null;
                String linkRemoteId = in.readString();
                int pageIndex = in.readInt();
                group.franchiseMeta = new GroupFranchiseMeta(title, item, linkRemoteId, pageIndex, in.readInt());
            }
            int flags = in.readInt();
            group.hasPagebox = (flags & 1) != 0;
            group.hideHeader = (flags & 2) != 0;
            group.hideTitle = (flags & 4) != 0;
            group.isHomeFeedCover = (flags & 8) != 0;
            group.hasOpaqueHeaders = (flags & 16) != 0;
            group.firstItemIndex = in.readInt();
            return group;
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
}
