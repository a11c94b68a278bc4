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

    public static UsageEvent create(UsageEvent.EventAction action, UsageEvent.EventCategory category) {
        // Reads the product type from sharedUsageManager, so it must be set before this call or it
        // throws NullPointerException.
        return create(action, category, sharedUsageManager.getProductType());
    }

    public static UsageEvent create(UsageEvent.EventAction action, UsageEvent.EventCategory category,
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
    public UsageEvent.EventAction event_action;
    public UsageEvent.EventCategory event_category;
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
    public UsageEvent set(UsageEvent.CommonEventData commonData, Object value) {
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

    /**
     * Every UsageEvent carries one of these; create() stores it in event_action and the UsageManager
     * subclass serializes it.
     */
    public enum EventAction {
        ad_screen_size, // Returns ppi for ad purposes
        display_item, // Represents an item seen on screen
        enter, // User enters a thing
        viewed, // User views something
        exit, // User leaves something
        // Views
        activated, // View becomes activated
        // Flip responses
        flip_response_dialog, // Dialog box appears for flip response
        flip_response_also_flipped_tap, // User flips a new item on top of another item
        // Account/Social Media related actions
        like, // User starts liking something
        /**
         * like and unlike are separate actions, not one action with a flag.
         */
        unlike, // User stops liking something
        show_default_mag_opts, // User sees the default magazine options
        flip_to_default_mag, // User chooses it
        subscribe, // User subscribes to something
        unsubscribe, // User unsubscribes
        show_user_profile, // User views a user profile
        social_card_view, // User looks at a social card
        flip, // User flips into a magazine
        tap_flip, // User taps to flip into a magazine
        tap_share, // User taps on social service to share (circle, FB, Tumblr), also tap invite
        create, // User creates something (e.g. magazine, flip report, comment)
        add_to_cart, // User adds to cart
        view_cart, // View current user's cart
        schedule_notification, // User schedules a notification
        click_notification, // User responds to a push notification
        share, // User shares to a particular social media
        comment, // User comments on something
        system_notification, // System sends a notification
        trigger_notification, // User triggers a notification (e.g. Auction reminder, Cart reminder)
        receive, // User receives something (receive_in_buylist)
        navigate, // Consumption - user navigates from one item to another
        follow, // Social graph - user follows a target using keyword (target = magazine, target_id=MagazineID)
        unfollow, // Social graph - user stops following target specified by keyword
        hint, // User sees a hint
        /**
         * hint, hint_dismiss and hint_tap are distinct actions, so each outcome is reported as its
         * own event.
         */
        hint_dismiss, // User dismisses a hint
        hint_tap, // User taps through a hint
        pagebox_tap, //User clicks/taps pagebox tile
        show_find_friends, // User goes to Find Friends page
        connect_find_friends, // User taps to connect a source (Facebook, Twitter, G+, Weibo, contacts)
        follow_all_find_friends, // User taps follow all button on friends source page
        pagebox_display, // Displays pagebox
        exit_signup, // Exit this screen, likely doesn't redirect to home feed
        enter_signup, // Enter this signup screen
        exit_signin, // Exit this screen, likely doesn't redirect to home feed
        enter_signin, // Enter this signin screen
        push_message, // Displays the messaging thread in a separate view
        open_flipboard, // Enter the app from background/foreground push, i.e. opening app after receiving push notification
        click, // Any generic click
        long_click, // Any generic long click
        save_image, // Save image
        read_later, // Save for later
        invite_contributor, // submit invitation for user to contribute to a magazine
        tap_invite_contributor, // user taps 'invite contributors' on ContributorView page
        compose, // compose magazine flow has opened
        mute, // user is muted due to spamming
        receive_contributor_invite, // user receives an invite to contribute to a magazine
        accept_contributor_invite, // user accepts an invite to contribute to a magazine
        display_page, // fires whenever the app start/bring/resume from background
        tap, // user taps something (popup dialog, coachmark, etc)
        crash_report,//phonegap errors
        unwanted,
        timing, //for time measurement
        login, //user logs in
        display, //magazine spotlight and covers
        open_helpshift_chat,
        preload_article_data,
        use_preloaded_data,
        share_image_data,
        tap_create,
        flap_timer,
        open_tuner,
        show_more,
        show_less,
        install_attribution,
        playback,
        moat_init,
        moat_kill,
        block,
        select, // user picks something from a list (e.g. an account to post with)
        /**
         * Last constant; a new one added below needs a comma after this line.
         */
        network_usage
    }

    /**
     * Area of the app a usage event belongs to; create() stores it in event_category. The names
     * are uploaded as-is.
     */
    public enum EventCategory {
        alert,
        app,
        firstlaunch,
        general,
        item,
        magazine,
        partner,
        push_message,
        search,
        section,
        social,
        toc,
        widget
    }

    /////////////////////
    // Auxiliary Data //
    // -- DO NOT CHANGE THE TEXT DATA IN THESE ENUMS - THE NAMES ARE SENT AS KEYS
    //use these with usageEvent.set to populate the event_data map
    public enum CommonEventData {
        // Ad values
        ads_tracking_id, // Advertising ID
        /**
         * Each constant's name becomes an event_data key through UsageEvent.set, which uses
         * toString(); overriding toString here would change every key.
         */
        limit_ads_tracking, // Limited ad tracking flag
        ad_type, // Google, Google DFP, Google dynamic visions, Krux, Admob, Pubmatic
        ad_id, // String_value

        // Section values
        referring_section_id, // Section ID of the origin / referring section, e.g. section A -> section B,
                                // section_id will be B and referring_section_id will be A.
        section_id, // Section ID of the section in focus

        // Item values for one item
        item_id, // Item ID
        item_type, // Item type, e.g. sectionLink, link, status, image (value must be in lower-case)
        /**
         * Milliseconds: an item open for 2.5 seconds is sent as 2500.
         */
        duration, // Item view time, in [msec], indicates how long an item is open, or play length for video.


        // Layout
        magazine_list, // Prioritized magazine ids for magazine prefetching

        magazine_id, // Magazine ID
        magazine_type, // "magazine," "custom," or "dynamic"
        magazine_name, // Magazine Name
        magazine_category, // A dash-delimited hierarchy of magazine categories, starting with the top-level hierarchy. Ex: business-fundraising
        magazine_settings,                                   // e.g. flips, user_search_recommendations,...
        item_sponsored_campaign,

        // Non-magazine partners - subscriptions, sponsors, etc.
        partner_id, // To indicate a subscription item, sponsored ad, etc.
        item_partner_id, // This section/partner has premium/sponsored item; list all items for partner using custom key 'unlocked_item_ids'
        partner_paywall_status, // If the user is subscribed to a partner; list the level to which the user is subscribed using custom key 'partner_paywall_$accessLevel'
        partner_paywall_access_level, // List all levels the user is subscribed to using custom key 'partner_paywall_$accessLevel'

        // Social actions
        target_id, // ID for the target of the social action, e.g. resource-ID of the item/section
        url, // Can be URL of an item (for liking a remote item) or a share target (e.g. tumblr)
        source, // Can be: "FACEBOOK", "TWITTER", "EMAIL", "CIRCLE", "CLIPBOARD", "GOOGLEPLUS",
                // "RENREN", "LINKEDIN", "TUMBLR", "WEIBO", "TENCENT", "QQ", "QZONE", "WECHAT",
                // "WECHAT_FRIENDS", "SINAWEIBO", "KAKAOTALK", "LINE", "INSTAGRAM", "POCKET"
                //,“reminder_notification”, “push_notification”
        type, // Type of resource being interacted with. Can be "section", "mag", "brick", "index", "item",
                // "todo", "image", "cart", etc.
        stream_id, // Resource ID of the content stream

        // Additional header event data
        display_style, // "0=cards, 1=imagemontage, 2=museletter"
        /**
         * Send the integer code, not a label: spacious is 2.
         */
        item_density_override, // 0=default, 1=extra spacious, 2=spacious

        // Backend actions
        method, // HTTP method: GET, POST, DELETE, PUT

        // Debouncing actions
        page_num, // The page number
        /**
         * A separate key from num_items; setting one never touches the other's entry.
         */
        number_items,

        // Item touches
        tap_count, // Item taps
        flip_count, // Item flips

        // Touch priority items
        time_spent, // Unified way to represent units of time
        layout_time_spent, // Time spent on a layout (excluding reading)

        // Shared properties
        success, // {"t","f"} on events will denote if the preceding item has successfully completed
                 // e.g. "Success" if login was successful, according to the server
                 //      "Success" if item was successfully created

        // Recent user actions
        nav_from, //see constants in UsageEvent that have the prefix NAV_FROM_*

        // Debug information
        server_properties, // server properties version for debug purposes
        view_count, //number of views for the item/topic/user/section etc.
        /**
         * Holds an index, not a count, despite the name.
         */
        num_items, //index number of the item on the list when the item got clicked
        search_term, //user typed terms to search topics/sections/people etc

        // Ad data
        app_list,

        // location
        lat,
        lon,
        /**
         * The trailing comma after the last constant is legal Java and adds nothing.
         */
        gift_picker,
    }

    /**
     * Value of the method field for sign-in events; the names are uploaded as-is.
     */
    public enum MethodEventData {
        existing_user,
        new_user,
        gift
    }

    /**
     * Way an invitation is sent; the names are uploaded as-is.
     */
    public enum InviteTarget {
        email
    }
}
