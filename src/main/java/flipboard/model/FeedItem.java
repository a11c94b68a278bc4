package flipboard.model;

import android.text.Html;

import com.google.gson.annotations.SerializedName;

import flipboard.json.JsonSerializable;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.toolbox.AndroidUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One item of a section feed as the server streams it: a post, image, video, album, status
 * update, section link, cover, group of items, sidebar or native ad, or one of the control items
 * of the stream (metadata, end of stream). Wrapper items (activity items and native ads) carry
 * their content in refersTo.
 */
public class FeedItem extends HasCommentaryItem {

    private static final String TYPE_POST = "post";
    private static final String TYPE_STATUS = "status";
    private static final String TYPE_IMAGE = "image";
    private static final String TYPE_VIDEO = "video";
    private static final String TYPE_AUDIO = "audio";
    private static final String TYPE_ALBUM = "album";
    private static final String TYPE_GROUP = "group";
    private static final String TYPE_SECTION = "section";
    private static final String TYPE_SECTION_COVER = "sectionCover";
    private static final String TYPE_SIDEBAR = "sidebar";
    private static final String TYPE_ACTIVITY = "activity";
    private static final String TYPE_NATIVE_AD = "native-ad";
    private static final String TYPE_PROMOTED_VIDEO = "promotedVideo";
    private static final String TYPE_GIFT = "gift";
    private static final String TYPE_RATE_ME = "synthetic-rate-me";
    private static final String TYPE_PROFILE_MAGAZINE_CAROUSEL = "synthetic-client-profile-magazine-carousel";

    // <Identity and stream control>
    public String id;
    public String type;
    public String feedType;
    public String service;
    public String contentService;
    public String remoteid;
    public String userid;
    public String sectionID;
    public String partnerID;
    public String language;
    /**
     * Seconds since the epoch.
     */
    public long dateCreated;
    public long time;
    /**
     * Sent back with the item's id so the server can tell whether the client's copy is current.
     */
    public int hashCode;
    /**
     * "private" is a Java keyword, so the JSON key is mapped onto this field.
     */
    @SerializedName("private")
    public boolean _private;
    public List<String> categories;
    public String notificationType;
    /**
     * "resetUser", "relogin" or "refresh" on a metadata item.
     */
    public String action;
    public boolean EOS;
    /**
     * "sidebar", "group" or "EOS" on a sidebar item.
     */
    public String sidebarType;
    public String strategy;
    public boolean neverLoadMore;
    public String noItemsText;
    public String alertMessage;
    public String alertLink;
    public String groupId;
    /**
     * The section described by a metadata item.
     */
    public TocSection section;
    public UserInfo user;
    public Invite invite;
    public Article article;
    private String socialId;
    private String pageKey;
    private Map<String, Object> additionalUsage;
    // </Identity and stream control>

    // <Structure>
    public List<FeedItem> items;
    public FeedItem refersTo;
    public FeedItem original;
    public FeedItem mainItem;
    public FeedItem reason;
    public List<FeedItem> referredByItems;
    public List<FeedItem> similarItems;
    public List<FeedItem> crossPosts;
    public List<SidebarGroup> groups;
    public FeedItemRenderHints groupRenderHints;
    public FeedSectionLink profileSectionLink;
    // </Structure>

    // <Text>
    public String title;
    public String text;
    public String excerptText;
    public String subtitle;
    public String description;
    public String authorDisplayName;
    public String authorUsername;
    public String callToActionText;
    public String imageAttribution;
    public String endOfArticleHTML;
    public String rssText;
    public String rssBaseURL;
    public String feedTitle;
    public String rssCustomClasses;
    /**
     * Derived from text and excerptText on first use and kept, since excerptText is dropped once
     * an item has been read from the stream.
     */
    private String plainText;
    private String strippedExcerptText;
    // </Text>

    // <Links>
    public String sourceURL;
    public String sourceDomain;
    public String sourceMagazineURL;
    /**
     * Stream URL of an audio item.
     */
    public String url;
    public List<String> urls;
    public List<String> urlsToPrepareForMinimalOffline;
    public String videoSiteURL;
    public String videoService;
    public List<FeedSectionLink> sectionLinks;
    // </Links>

    // <Images and media>
    public Image image;
    public String imageURL;
    public Image authorImage;
    public Image coverImage;
    public Image posterImage;
    public int duration;
    // </Images and media>

    // <Social>
    public boolean canLike;
    public boolean canReply;
    public boolean canShare;
    public boolean canShareLink;
    // </Social>

    // <Ads>
    /**
     * The ad this item belongs to. Transient: the ad refers back to its item.
     */
    public transient Ad flintAd;
    public String clickValue;
    public List<String> clickTrackingUrls;
    public String impressionValue;
    public List<String> impressionTrackingUrls;
    public boolean sponsored;
    public String backgroundColor;
    public String textColor;
    public Ad$VideoInfo videoInfo;
    public transient com.google.ads.formats.NativeAd googleNativeAd;
    public transient com.facebook.ads.NativeAd facebookNativeAd;
    // </Ads>

    // <Flags>
    public boolean isRead;
    public boolean canRead;
    public boolean preselected;
    public boolean hideCaretIcon;
    public boolean hideCaptionInAttribution;
    public boolean meteringEnabled;
    // </Flags>

    public FeedItem() {
    }

    public FeedItem(String type) {
        this.type = type;
    }

    /**
     * A section item standing for the linked section, e.g. to flip or share the section.
     */
    public FeedItem(FeedSectionLink link) {
        this(TYPE_SECTION);
        remoteid = link.remoteid;
        feedType = link.type;
        service = link.service;
        title = link.title;
        description = link.description;
        sourceURL = link.sourceURL;
        userid = link.userID;
        image = link.image;
        _private = link._private;
        sectionLinks = new ArrayList<>(1);
        sectionLinks.add(link);
    }

    /**
     * Commentary is replaced as a whole; observers are told that all entries are new.
     */
    @Override
    public void setCommentary(CommentaryResult.Item commentary, boolean fireObserver) {
        this.commentary = commentary;
        if (fireObserver) {
            notifyCommentaryChanged(commentaryCount());
        }
    }

    /**
     * Takes fetched activity, keeping known entries the fetch did not return, and remembers when
     * it goes stale (ms).
     */
    @Override
    public void setActivity(CommentaryResult.Item activity, long activityExpires) {
        this.activityExpires = activityExpires;
        if (commentary != null && commentary.commentary != null && activity.commentary != null) {
            activity = commentary.withActivity(activity);
        }
        setCommentary(activity, true);
    }

    /**
     * True when the item's activity was never fetched or has expired at now (ms).
     */
    public boolean shouldFetchActivity(long now) {
        return getActivityId() != null && now >= activityExpires;
    }

    /**
     * The id under which the server keeps the item's likes and comments (sent as "oid").
     */
    public String getActivityId() {
        return id;
    }

    private int commentaryCount() {
        return commentary != null && commentary.commentary != null ? commentary.commentary.size() : 0;
    }

    // <Type>

    /**
     * A null type never matches.
     */
    public boolean isType(String type) {
        return this.type != null && this.type.equals(type);
    }

    public boolean isPost() {
        return isType(TYPE_POST);
    }

    public boolean isStatus() {
        return isType(TYPE_STATUS);
    }

    public boolean isImage() {
        return isType(TYPE_IMAGE);
    }

    public boolean isVideo() {
        return isType(TYPE_VIDEO);
    }

    public boolean isAudio() {
        return isType(TYPE_AUDIO);
    }

    public boolean isAlbum() {
        return isType(TYPE_ALBUM);
    }

    public boolean isGroup() {
        return isType(TYPE_GROUP);
    }

    public boolean isSection() {
        return isType(TYPE_SECTION);
    }

    public boolean isSectionCover() {
        return isType(TYPE_SECTION_COVER);
    }

    public boolean isSidebar() {
        return isType(TYPE_SIDEBAR);
    }

    public boolean isActivityItem() {
        return isType(TYPE_ACTIVITY);
    }

    public boolean isNativeAd() {
        return isType(TYPE_NATIVE_AD);
    }

    public boolean isPromotedVideo() {
        return isType(TYPE_PROMOTED_VIDEO);
    }

    public boolean isRateMe() {
        return isType(TYPE_RATE_ME);
    }

    public boolean isGift() {
        return isType(TYPE_GIFT);
    }

    public boolean isProfileMagazineCarousel() {
        return isType(TYPE_PROFILE_MAGAZINE_CAROUSEL);
    }

    /**
     * Articles that have a magazine-format page.
     */
    public boolean isFlipmagItem() {
        return sourceMagazineURL != null;
    }

    /**
     * Articles whose text came from an RSS feed and is rendered from it.
     */
    public boolean isRssItem() {
        return rssText != null && rssBaseURL != null;
    }

    public boolean isGoogleReaderItem() {
        return "googlereader".equals(service);
    }

    /**
     * An item with similar stories to show along with it.
     */
    public boolean isRoundUpPage() {
        return similarItems != null && !similarItems.isEmpty();
    }

    /**
     * "magazine" or "rss" for articles shown in those formats, null otherwise.
     */
    public String getDisplayStyle() {
        if (isFlipmagItem()) {
            return "magazine";
        } else if (isRssItem()) {
            return "rss";
        }
        return null;
    }
    // </Type>

    // <Structure>

    /**
     * The item that carries the content and commentary: the referred item of activity items and
     * native ads, otherwise this item. Never null.
     */
    public FeedItem getPrimaryItem() {
        if (refersTo != null && (isActivityItem() || isNativeAd())) {
            return refersTo.getPrimaryItem();
        }
        return this;
    }

    /**
     * The original of a reposted item, otherwise this item. Never null.
     */
    public FeedItem getOriginal() {
        return original != null ? original : this;
    }

    /**
     * The audio item, this one or one of its sub-items, that streams the given URL.
     */
    public FeedItem getAudioItem(String streamUrl) {
        if (isAudio() && url != null && url.equals(streamUrl)) {
            return this;
        }
        if (items != null) {
            for (FeedItem item : items) {
                FeedItem audioItem = item.getAudioItem(streamUrl);
                if (audioItem != null) {
                    return audioItem;
                }
            }
        }
        return null;
    }
    // </Structure>

    // <Text>

    /**
     * The item's own value, or that of its primary item for wrappers.
     */
    public String getTitle() {
        FeedItem primaryItem = getPrimaryItem();
        return title != null || primaryItem == this ? title : primaryItem.title;
    }

    public String getDescription() {
        FeedItem primaryItem = getPrimaryItem();
        return description != null || primaryItem == this ? description : primaryItem.description;
    }

    public String getAuthorDisplayName() {
        FeedItem primaryItem = getPrimaryItem();
        return authorDisplayName != null || primaryItem == this ? authorDisplayName : primaryItem.authorDisplayName;
    }

    public String getService() {
        FeedItem primaryItem = getPrimaryItem();
        return service != null || primaryItem == this ? service : primaryItem.service;
    }

    public String getSourceURL() {
        FeedItem primaryItem = getPrimaryItem();
        return sourceURL != null || primaryItem == this ? sourceURL : primaryItem.sourceURL;
    }

    /**
     * The title without markup, on one line.
     */
    public String getStrippedTitle() {
        return collapseWhitespace(stripHtml(getTitle()));
    }

    /**
     * The text of the item without markup: a status update's text, otherwise the excerpt. Null
     * when there is none.
     */
    public String getPlainText() {
        if (plainText == null) {
            plainText = stripHtml(text != null ? text : excerptText);
        }
        return plainText;
    }

    /**
     * The excerpt without markup, on one line. Null when there is none.
     */
    public String getStrippedExcerptText() {
        if (strippedExcerptText == null) {
            strippedExcerptText = collapseWhitespace(stripHtml(excerptText));
        }
        return strippedExcerptText;
    }

    public void setStrippedExcerptText(String strippedExcerptText) {
        this.strippedExcerptText = strippedExcerptText;
    }

    /**
     * Null for null or blank input.
     */
    private static String stripHtml(String html) {
        if (html == null) {
            return null;
        }
        String text = html.indexOf('<') >= 0 || html.indexOf('&') >= 0 ? Html.fromHtml(html).toString() : html;
        text = text.trim();
        return text.length() > 0 ? text : null;
    }

    private static String collapseWhitespace(String text) {
        return text != null ? text.replaceAll("\\s+", " ") : null;
    }
    // </Text>

    // <Links>

    /**
     * The section a section item opens; null for every other kind of item.
     */
    public FeedSectionLink getDetailSectionLink() {
        if (isSection() && sectionLinks != null && !sectionLinks.isEmpty()) {
            return sectionLinks.get(0);
        }
        return null;
    }

    public FeedSectionLink getAuthorSectionLink() {
        return findSectionLink(FeedSectionLink.TYPE_AUTHOR);
    }

    public FeedSectionLink getMagazineSectionLink() {
        return findSectionLink(FeedSectionLink.TYPE_MAGAZINE);
    }

    public FeedSectionLink getTopicSectionLink() {
        return findSectionLink(FeedSectionLink.TYPE_TOPIC);
    }

    public FeedSectionLink getMoreStoriesSectionLink() {
        return findSectionLink(FeedSectionLink.TYPE_MORE_STORIES);
    }

    /**
     * The first section link of the given type, or null.
     */
    private FeedSectionLink findSectionLink(String type) {
        if (sectionLinks != null) {
            for (FeedSectionLink link : sectionLinks) {
                if (link.isType(type)) {
                    return link;
                }
            }
        }
        return null;
    }

    /**
     * The magazine the item was flipped into, which is where a flag is reported; null when the
     * item has no magazine link.
     */
    public String getSectionIdToReportWhenFlagged() {
        FeedSectionLink magazineLink = getMagazineSectionLink();
        return magazineLink != null ? magazineLink.remoteid : null;
    }

    public String getPartnerID() {
        return partnerID != null || article == null ? partnerID : article.partnerID;
    }

    /**
     * Key to page on from this item when it is the last one loaded.
     */
    public String getPageKey() {
        return pageKey;
    }

    /**
     * Usage properties the server wants sent along when the item is shown.
     */
    public Map<String, Object> getAdditionalUsage() {
        return additionalUsage;
    }
    // </Links>

    // <Images>

    /**
     * The item's image; for wrappers that of the primary item, for albums that of the first
     * sub-item with one.
     */
    public Image getImage() {
        if (image != null) {
            return image;
        }
        FeedItem primaryItem = getPrimaryItem();
        if (primaryItem != this) {
            return primaryItem.getImage();
        }
        if (items != null) {
            for (FeedItem item : items) {
                Image subImage = item != null ? item.getImage() : null;
                if (subImage != null) {
                    return subImage;
                }
            }
        }
        return null;
    }

    public Image getCoverImage() {
        return coverImage != null ? coverImage : getImage();
    }

    /**
     * An explicit imageURL takes precedence over the image.
     */
    public String getImageUrl() {
        if (imageURL != null) {
            return imageURL;
        }
        Image itemImage = getImage();
        return itemImage != null ? itemImage.getImage() : null;
    }

    /**
     * A drawable supplied with the image (as for native ads) counts as an image.
     */
    public boolean hasImage() {
        Image itemImage = getImage();
        return itemImage != null && (itemImage.hasValidUrl() || itemImage.drawable != null);
    }

    public boolean canSaveImage() {
        Image itemImage = getImage();
        return itemImage != null && itemImage.canSaveImage && itemImage.hasValidUrl();
    }

    public String getBestUrl(int width, int height) {
        Image itemImage = getImage();
        return itemImage != null ? itemImage.getBestFitUrl(width, height) : null;
    }

    public String getLargestUrl() {
        Image itemImage = getImage();
        return itemImage != null ? itemImage.getLargestAvailableUrl() : null;
    }

    /**
     * The item's image followed by the images of its sub-items, e.g. the pictures of a gallery.
     */
    private List<Image> getImages() {
        List<Image> images = new ArrayList<>();
        Image itemImage = getImage();
        if (itemImage != null) {
            images.add(itemImage);
        }
        if (items != null) {
            for (FeedItem item : items) {
                Image subImage = item != null ? item.getImage() : null;
                if (subImage != null && !images.contains(subImage)) {
                    images.add(subImage);
                }
            }
        }
        return images;
    }

    public int getImageCount() {
        return getImages().size();
    }

    /**
     * Up to max images with known dimensions whose hints allow cropping.
     */
    public List<Image> getCroppableImages(int max) {
        List<Image> croppable = new ArrayList<>(max);
        for (Image candidate : getImages()) {
            if (croppable.size() >= max) {
                break;
            }
            if (candidate.hasValidDimensions() && !candidate.noCrop()) {
                croppable.add(candidate);
            }
        }
        return croppable;
    }

    /**
     * Whether the image may fill an area given as fractions of the screen: its hints must allow
     * it, and filling the area may crop at most half of either side. For example, a 1000x500
     * image may fill a 1080x1920 screen area only up to a crop of half its width.
     */
    public boolean canShowFullBleedImage(float areaWidth, float areaHeight) {
        Image itemImage = getImage();
        if (itemImage == null || !itemImage.hasValidDimensions() || !itemImage.canShowFullBleed() || areaWidth <= 0 || areaHeight <= 0) {
            return false;
        }
        float areaAspectRatio = areaWidth * AndroidUtil.getScreenWidth() / (areaHeight * AndroidUtil.getScreenHeight());
        float ratio = itemImage.aspectRatio() / areaAspectRatio;
        return ratio >= 0.5f && ratio <= 2f;
    }
    // </Images>

    // <Social>

    /**
     * The service that holds the item's likes and comments; null for the app's own items.
     */
    public String socialServiceName() {
        return getPrimaryItem().service;
    }

    public String getSocialId() {
        return socialId;
    }

    /**
     * Items from another service with an id there; these use that service's configuration.
     */
    public boolean hasSocialContext() {
        return getSocialId() != null;
    }

    public ConfigService getContentConfigService() {
        return contentService != null ? FlipboardManager.instance.getConfigService(contentService) : null;
    }

    /**
     * The item allows it and the service is configured.
     */
    public boolean canLike(ConfigService service) {
        return canLike && service != null;
    }

    public boolean canUnlike(ConfigService service) {
        return canLike(service);
    }

    public boolean canShare(ConfigService service) {
        return canShare && service != null;
    }

    /**
     * Whether the item's link can be shared outside the app.
     */
    public boolean canShareUrl() {
        return canShareLink && getSourceURL() != null;
    }

    /**
     * Whether the given user wrote the item.
     */
    public boolean isAuthor(User user) {
        return user != null && userid != null && userid.equals(user.uid) && "flipboard".equals(getService());
    }

    /**
     * The account of the signed-in user on the item's social service, or null.
     */
    private Account getSocialAccount() {
        String service = socialServiceName();
        User user = FlipboardManager.instance.user;
        return user != null ? user.getAccountForService(service != null ? service : "flipboard") : null;
    }

    public boolean isLiked() {
        return commentary != null && commentary.isLiked(getSocialAccount());
    }

    /**
     * Records the user's like or unlike locally and tells the observers. Needs a signed-in
     * account on the item's social service; without one nothing changes.
     */
    public void setLiked(boolean liked) {
        Account account = getSocialAccount();
        if (account != null) {
            ensureCommentary();
            commentary.setLiked(liked, account);
            notifyCommentaryChanged(commentaryCount());
        }
    }

    /**
     * Records locally that the user shared the item, and tells the observers.
     */
    public void setShared() {
        Account account = getSocialAccount();
        if (account != null) {
            ensureCommentary();
            commentary.setShared(true, account);
            notifyCommentaryChanged(commentaryCount());
        }
    }
    // </Social>

    /**
     * Ad metrics of the ad the item belongs to, or null.
     */
    public AdNativeImpressionValues getAdMetricValues() {
        return flintAd != null ? flintAd.metric_values : null;
    }

    /**
     * The article behind a magazine-format item.
     */
    public static class Article extends JsonSerializable {
        public String url;
        public String partnerID;
        public String templatePath;
    }
}
