package flipboard.toolbox.usage;

/**
 * Every UsageEvent carries one of these; create() stores it in event_action and the UsageManager
 * subclass serializes it.
 */
public enum UsageEvent$EventAction {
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
        /**
         * Last constant; a new one added below needs a comma after this line.
         */
        network_usage
    }
