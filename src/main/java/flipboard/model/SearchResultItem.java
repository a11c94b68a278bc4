package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * One search result (sections, mentions, topic picker). feedType picks the kind of row; the kinds
 * from "more" on are rows the client adds itself.
 */
public class SearchResultItem extends JsonSerializable {
    public static final String FEED_TYPE_TOPIC = "topic";
    public static final String FEED_TYPE_MAGAZINE = "magazine";
    public static final String FEED_TYPE_PROFILE = "profile";
    public static final String FEED_TYPE_SOURCE = "source";
    public static final String FEED_TYPE_3RD_PARTY_RESULT = "thirdPartyResult";
    public static final String FEED_TYPE_MORE = "more";
    public static final String FEED_TYPE_HEADER_SUB = "headerSub";
    public static final String FEED_TYPE_HEADER_TOP = "headerTop";
    public static final String FEED_TYPE_COLLAPSED = "collapsed";
    public static final String FEED_TYPE_LOADING = "loading";
    public static final String FEED_TYPE_AUTO_SUGGEST = "autoSuggest";
    /** Part of the category name of the best matches. */
    public static final String FEED_TYPE_TOP_RESULT = "topResult";

    public String feedType;
    public String category;
    public String remoteid;
    public String service;
    public String userid;
    public String title;
    public String titleSuffix;
    public String description;
    public String imageURL;
    public boolean isFavicon;
    public String bannerColor;
    public String verifiedType;
    public String magazineAuthor;
    public String metricsDisplay;
    /** The topics of a row of topics. */
    public List<SearchResultItem> topicList;
    /** The text typed for a mention. */
    public String searchTerm;

    public SearchResultItem() {
    }
}
