package flipboard.toolbox.usage;

import android.support.v4.util.ArrayMap;

import flipboard.toolbox.RecycleBin;
import flipboard.toolbox.RecycleBin$Recyclable;

import java.util.List;

/**
 * Represents a single "usage event," which records a user interaction with the app.
 * Each UsageEvent carries an action, a category and a product type. Additional information
 * is passed in as key value pairs in the event_data field.
 * <p/>
 * This UsageEvent is constructed via a terminated-method-chain pattern. First, the required fields are sent
 * to the UsageEvent.create() static factory method, which returns a UsageEvent with them populated.
 * To add other fields, use the .set() method. The .set() method accepts both enum fields as well as
 * string "extended" fields, and returns the UsageEvent so you can chain together sets if need be.
 * Once you have added all the fields, call the .submit() method to hand the usage event to the
 * shared UsageManager for upload:
 * <p/>
 * UsageEvent.create(action, category).set(key, value)... .submit();
 * <p/>
 * There is also a "recycling" feature for UsageEvent. Instead of using "new", use the .create() static factory
 * method, which re-uses UsageEvents that were returned to the pool through recycle().
 */
public class UsageEvent implements RecycleBin$Recyclable {
    /** Used by create() and submit(); must be set before any event is created. */
    public static UsageManager sharedUsageManager;

    /**
     * Pool shared by create() and recycle(); both use UsageEvent.class as the key.
     */
    private static final RecycleBin<Class> recycleBin = new RecycleBin<Class>(1, 15);

    public static UsageEvent create(UsageEvent$EventAction action, UsageEvent$EventCategory category) {
        // Reads the product type from sharedUsageManager, so it must be set before this call or it
        // throws NullPointerException.
        return create(action, category, sharedUsageManager.getProductType());
    }

    public static UsageEvent create(UsageEvent$EventAction action, UsageEvent$EventCategory category,
            UsageEvent$ProductType prodType) {
        // A null result means nothing could be reused, so a fresh event is built with empty data
        // and new properties.
        UsageEvent usageEvent = recycleBin.obtain(UsageEvent.class, UsageEvent.class);
        if (usageEvent == null) {
            usageEvent = new UsageEvent();
            usageEvent.properties = new Properties(sharedUsageManager);
            usageEvent.event_data = new ArrayMap<String, Object>();
        }
        // Required fields are overwritten on every call, so values from an earlier use of a pooled
        // event never survive.
        usageEvent.event_action = action;
        usageEvent.event_category = category;
        usageEvent.prod_type = prodType;
        return usageEvent;
    }

    /**
     * Private so events come only from create(), which can reuse pooled instances.
     */
    @Deprecated
    private UsageEvent() {
    }

    public Properties properties;
    public UsageEvent$EventAction event_action;
    public UsageEvent$EventCategory event_category;
    public UsageEvent$ProductType prod_type;
    public ArrayMap<String, Object> event_data;

    /**
     * Sets a custom field in this UsageEvent to the supplied value; a null value removes the field.
     * Returns the UsageEvent for piped sets.
     */
    public UsageEvent set(String name, Object value) {
        // A null name is ignored; the event is still returned so the chain continues.
        if (name != null) {
            if (value == null) {
                event_data.remove(name);
            } else {
                event_data.put(name, value);
            }
        }
        return this;
    }

    /** Sets an enum field in this UsageEvent to the supplied value. Returns the UsageEvent for piped sets. */
    public UsageEvent set(UsageEvent$CommonEventData commonData, Object value) {
        // The constant's name is the key, so renaming a constant changes the uploaded key.
        return set(commonData.toString(), value);
    }

    /** Hands this UsageEvent to the shared UsageManager for upload. */
    public void submit() {
        // After this the event belongs to the manager, which recycles it after upload or caching;
        // don't keep or reuse the reference.
        sharedUsageManager.submit(this);
    }

    @Override
    public void onAddToBin(RecycleBin bin) {
        // No-op.
    }

    @Override
    public void onRemoveFromBin(RecycleBin bin) {
        // A reused event keeps its map and Properties objects but empties and re-initializes them,
        // so data from its previous use never leaks into the next.
        if (event_data != null) {
            event_data.clear();
        } else {
            event_data = new ArrayMap<String, Object>();
        }

        if (properties != null) {
            // Re-initialized against the current sharedUsageManager, which may differ from the one
            // used when the event was first built.
            properties.init(sharedUsageManager);
        } else {
            properties = new Properties(sharedUsageManager);
        }
    }

    /**
     * Don't touch the events after this; create() may hand them out again with cleared data.
     */
    public static void recycle(List<UsageEvent> events) {
        for (UsageEvent event : events) {
            recycleBin.recycle(UsageEvent.class, event);
        }
    }

    public static final String SOURCE_NOTIFICATION = "pushNotification";

    public static final String SOURCE_EMAIL = "email";

    public static final String SOURCE_SINGLE_ITEM_BACK = "single_item_back";

    // Values for the nav_from field.
    public static final String NAV_FROM_STARTUP = "startup";
    /**
     * These strings are uploaded as-is as nav_from values; changing the text changes the reported
     * data.
     */
    public static final String NAV_FROM_FIRST_TIME_STARTUP = "first_time_startup";
    public static final String NAV_FROM_SAMSUNG_MY_MAGAZINE = "samsung_my_magazine";
    public static final String NAV_FROM_BACKGROUND = "background";
    public static final String NAV_FROM_FLIPBOARD_DATA_LIB = "flipboard_data_lib";
    public static final String NAV_FROM_APP_LINK = "app_link";
    public static final String NAV_FROM_TAB = "tab";
    public static final String NAV_FROM_COVER_PAGE = "cover_page";
    public static final String NAV_FROM_NOTIFICATION_LIST = "notification_list";
    public static final String NAV_FROM_SOCIAL_CARD = "social_card";
    public static final String NAV_FROM_HELP = "help";
    public static final String NAV_FROM_ABOUT = "about";
    public static final String NAV_FROM_TOC = "toc";
    public static final String NAV_FROM_TOC_TOPICS = "toc_topics";
    public static final String NAV_FROM_TOC_PEOPLE = "toc_people";
    public static final String NAV_FROM_TOC_ALL = "toc_all";
    public static final String NAV_FROM_SETTINGS = "settings";
    public static final String NAV_FROM_SYSTEM_SETTINGS = "system_settings";
    public static final String NAV_FROM_INVITE = "invite";
    public static final String NAV_FROM_SEARCH = "search";
    public static final String NAV_FROM_SELF_FOLLOWERS_LIST = "self_followers_list";
    public static final String NAV_FROM_FOLLOWERS_LIST = "followers_list";
    public static final String NAV_FROM_MAIN_SEARCH = "main_search";
    public static final String NAV_FROM_TOPIC_PICKER = "topic_picker";
    public static final String NAV_FROM_SUBTOPIC_PICKER = "subtopic_picker";
    public static final String NAV_FROM_BRIEFING = "briefing";
    public static final String NAV_FROM_BRIEFING_DEFAULT = "briefing_default";
    public static final String NAV_FROM_CONVERSATION = "conversation";
    public static final String NAV_FROM_LAYOUT = "layout";
    public static final String NAV_FROM_DETAIL = "detail";
    public static final String NAV_FROM_EXTERNAL_LINK = "external_link";
    public static final String NAV_FROM_WIDGET = "widget";
    public static final String NAV_FROM_DETAIL_BUTTON = "detail_button";
    public static final String NAV_FROM_DETAIL_PAGE_FLIP = "detail_page_flip";
    /**
     * Differs from NAV_FROM_PUSH_NOTIFICATION and from SOURCE_NOTIFICATION ("pushNotification");
     * each is a distinct value.
     */
    public static final String NAV_FROM_NOTIFICATION = "notification";
    public static final String NAV_FROM_LAYOUT_BUTTON = "layout_button";
    public static final String NAV_FROM_LAYOUT_ITEM = "layout_item";
    public static final String NAV_FROM_SECTION_ITEM = "section_item";
    public static final String NAV_FROM_PUSH_NOTIFICATION = "push_notification";
    /**
     * Same text as SOURCE_EMAIL; the two are told apart only by the field they are set on.
     */
    public static final String NAV_FROM_EMAIL = "email";
    public static final String NAV_FROM_PROFILE = "profile";
    public static final String NAV_FROM_FACEBOOK_APP = "facebook_app";
    public static final String NAV_FROM_SSTREAM = "sstream";
    public static final String NAV_FROM_SSTREAM_DEFAULT = "sstream_default";
    public static final String NAV_FROM_TOPIC_TAG = "topic_tag";
    public static final String NAV_FROM_LAYOUT_LONG_CLICK = "layout_long_click";
    public static final String NAV_FROM_FIND_FRIENDS = "find_friends";
    public static final String NAV_FROM_FIND_FRIENDS_FACEBOOK = "find_friends_facebook";
    public static final String NAV_FROM_FIND_FRIENDS_TWITTER = "find_friends_twitter";
    public static final String NAV_FROM_FIND_FRIENDS_GOOGLEPLUS = "find_friends_googleplus";
    public static final String NAV_FROM_FIND_FRIENDS_WEIBO = "find_friends_weibo";
    public static final String NAV_FROM_FIND_FRIENDS_FLIPBOARD = "find_friends_flipboard";
    public static final String NAV_FROM_FIND_FRIENDS_CONTACTS = "find_friends_contacts";
    public static final String NAV_FROM_REMINDER_NOTIFICATION = "reminder_notification";
    public static final String NAV_FROM_PAGEBOX = "pagebox";
    public static final String NAV_FROM_SPOTLIGHT = "spotlight";
    public static final String NAV_FROM_OTHER_APP = "other_app";
    public static final String NAV_FROM_FIRST_LAUNCH = "first_launch";
    public static final String NAV_FROM_SIMPLE_CONTENT_GUIDE = "simple_content_guide";
    public static final String NAV_FROM_GROUP_EDU = "group_edu";
    public static final String NAV_FROM_CONTENT_GUIDE = "content_guide";
    public static final String NAV_FROM_CONTENT_GUIDE_BRICK = "content_guide_brick";
    public static final String NAV_FROM_MAGAZINE_CREATE = "magazine_create";
    public static final String NAV_FROM_DEFAULT_TOC = "default_toc";
    public static final String NAV_FROM_FLIP_COMPOSE = "flip_compose";
    public static final String NAV_FROM_FLIP_FEED = "flip_feed";
    public static final String NAV_FROM_MAGAZINE_COVER = "magazine_cover";
    public static final String NAV_FROM_MAGAZINE_CONTRIBUTORS = "magazine_contributors";
    public static final String NAV_FROM_MAGAZINE_MENU = "magazine_menu";
    public static final String NAV_FROM_FAST_SECTION_SWITCHER = "fast_section_switcher";
    /**
     * The uploaded value is "tuner", not the constant's name.
     */
    public static final String NAV_FROM_HOME_FEED_TUNER = "tuner";
    public static final String NAV_FROM_SOCIAL_CARD_VIEW = "social_card_view";
    public static final String NAV_FROM_SOCIAL_LOGIN = "social_login";
    public static final String NAV_FROM_ADVERTISEMENT = "advertisement";
    public static final String NAV_FROM_PARTNER_END_CARD = "partner_end_card";

}
