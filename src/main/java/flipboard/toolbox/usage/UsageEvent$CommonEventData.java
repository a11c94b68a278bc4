package flipboard.toolbox.usage;

/////////////////////
// Auxiliary Data //
// -- DO NOT CHANGE THE TEXT DATA IN THESE ENUMS - THE NAMES ARE SENT AS KEYS
//use these with usageEvent.set to populate the event_data map
public enum UsageEvent$CommonEventData {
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
