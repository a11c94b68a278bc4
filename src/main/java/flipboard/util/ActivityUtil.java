/*
 * Builds and launches the intents that move the user between the app's screens: item detail,
 * comments, sections, profiles, magazines, settings, search, accounts and first-launch onboarding.
 * Most open methods first make sure the target section is known to the current user, adding it as
 * a transient section if not, and only then start a SectionActivity, login screen or detail
 * screen. Phone, tablet and tvMode layouts take different routes, so several methods branch on
 * FlipboardApplication's mode before choosing MainActivity, TOCActivity or the content drawer.
 * Feed items pass through markFeedItemOpened on most detail paths, which records read state and
 * usage before the activity starts.
 */
package flipboard.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import flipboard.FlavorModule;
import flipboard.activities.AccountSelectionActivity;
import flipboard.activities.CommentsActivity;
import flipboard.activities.ContentDrawerTabletActivity;
import flipboard.activities.CreateAccountActivity;
import flipboard.activities.CreateMagazineActivity;
import flipboard.activities.DetailActivity;
import flipboard.activities.DetailActivityStayOnRotation;
import flipboard.activities.FlipComposeActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardActivity$ActivityResultListener;
import flipboard.activities.FlipboardPageFragment;
import flipboard.activities.GenericFragmentActivity;
import flipboard.activities.LaunchActivity;
import flipboard.activities.MainActivity;
import flipboard.activities.SearchTabletActivity;
import flipboard.activities.SectionActivity;
import flipboard.activities.ServiceListActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.activities.SettingsActivity;
import flipboard.activities.TOCActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.notifications.NotificationsFragment;
import flipboard.gui.section.ProfileFragmentScrolling;
import flipboard.gui.section.UserListFragment;
import flipboard.model.Ad;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.Magazine;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardUrlHandler;
import flipboard.service.Section;
import flipboard.service.Flap$FollowListType;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.usage.UsageHelper;
import flipboard.usage.UsageTracker;
import flipboard.util.FlipboardUtil$ErrorSeverity;
import flipboard.util.MeteringHelper.AccessType;

public class ActivityUtil {
    /**
     * Opens a profile screen through GenericFragmentActivity with fragment type 5, and hands over
     * the user id as an extra.
     */
    public static void openUserProfile(Context context, String remoteid, String nav) {
        Intent intent = GenericFragmentActivity.createIntent(context, context.getString(R.string.profile_nav_item), 5, nav);
        intent.putExtra("extra_user_id", remoteid);
        context.startActivity(intent);
    }

    /**
     * Opens the comments screen for an item and suppresses the transition animation; the optional
     * flags are added only when set, so a receiver can tell an absent anchor from an empty one.
     */
    public static void openSocialCard(Activity activity, Section section, FeedItem feedItem, String navFrom, boolean showKeyboard, boolean scrollAndSelectText, String anchorTo) {
        Intent intent = CommentsActivity.createIntent(activity, section, feedItem, navFrom);
        intent.putExtra("show_keyboard", showKeyboard);
        if (anchorTo != null) {
            intent.putExtra("from_user", anchorTo);
        }
        if (scrollAndSelectText) {
            intent.putExtra("show_preview", scrollAndSelectText);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Chooses DetailActivityStayOnRotation when the item can be read and DetailActivity otherwise.
     * Empty or null section, item and source values are left out of the intent rather than stored
     * as blanks, while the opened-from-section flag is always written.
     */
    public static Intent createDetailIntent(Context context, String feedItemID, String sectionID, boolean canReadItem, boolean openedFromSection, String navFrom) {
        Intent intent = new Intent(context, canReadItem ? DetailActivityStayOnRotation.class : DetailActivity.class);
        if (!TextUtils.isEmpty(sectionID)) {
            intent.putExtra("sid", sectionID);
        }
        if (!TextUtils.isEmpty(feedItemID)) {
            intent.putExtra("extra_current_item", feedItemID);
        }
        intent.putExtra("extra_opened_from_section_fragment", openedFromSection);
        if (!TextUtils.isEmpty(navFrom)) {
            intent.putExtra("source", navFrom);
        }
        return intent;
    }

    /**
     * Returns true for every item that is not a flipmag item. A flipmag item passes only when
     * MeteringHelper reports access type NONE for it.
     */
    public static boolean canAccessItem(Context activity, FeedItem feedItem) {
        if (!feedItem.isFlipmagItem() || MeteringHelper.getAccessType(activity, feedItem) == AccessType.NONE) {
            return true;
        }
        return false;
    }

    /**
     * Opens the detail screen without waiting for a result. The item is marked opened before the
     * activity starts, and section must have a tocSection, since its remote id is read here.
     */
    public static void openFeedItem(Context activity, FeedItem feedItem, Section section, String navFrom) {
        Intent intent = createDetailIntent(activity, feedItem.id, section.tocSection.remoteid, canAccessItem(activity, feedItem), false, navFrom);
        markFeedItemOpened(feedItem, section);
        activity.startActivity(intent);
    }

    /**
     * Opens an ad's landing url in the detail screen, using the given section only for its id. No
     * feed item id is passed, the item counts as readable, and the source is fixed to
     * advertisement. The ad id and type are passed on for usage tracking.
     */
    public static void openAd(Context context, String openUrlString, Ad ad, Section dummySection) {
        Intent intent = createDetailIntent(context, null, dummySection.tocSection.remoteid, true, false, "advertisement");
        intent.putExtra("extra_referring_ad_id", ad.ad_id);
        intent.putExtra("extra_referring_ad_type", UsageHelper.getAdType(ad));
        intent.putExtra("detail_open_url", openUrlString);
        context.startActivity(intent);
    }

    /**
     * Starts the detail screen for result with request code 101, so the caller's onActivityResult
     * can tell this return apart from others.
     */
    public static void openFeedItemForResult(Activity activity, FeedItem feedItem, Section section, boolean openedFromSectionFragment, String navFrom) {
        boolean canAccessitem;
        if (canAccessItem(activity, feedItem)) {
            canAccessitem = true;
        } else {
            canAccessitem = false;
        }
        startFeedItemWithOptions(activity, feedItem, section, createDetailIntent(activity, feedItem.id, section.tocSection.remoteid, canAccessitem, openedFromSectionFragment, navFrom), 101, null);
    }

    /**
     * Lets the caller supply its own intent and request code; no launch options are passed.
     */
    public static void startFeedItemForResult(Activity activity, FeedItem feedItem, Section section, Intent intent, int requestCode) {
        startFeedItemWithOptions(activity, feedItem, section, intent, requestCode, null);
    }

    /**
     * The item is marked opened before the launch. The options bundle is passed only on API 16 and
     * later, because the three-argument startActivityForResult does not exist below that level;
     * older devices lose the options.
     */
    public static void startFeedItemWithOptions(Activity activity, FeedItem feedItem, Section section, Intent intent, int requestCode, Bundle options) {
        markFeedItemOpened(feedItem, section);
        if (Build.VERSION.SDK_INT >= 16) {
            activity.startActivityForResult(intent, requestCode, options);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Chooses between three routes. An item that is a section with at least one section link opens
     * the first link. A video plays at once. Anything else is wrapped in a new Section, registered
     * as transient if the user does not know it, and shown in the detail screen as unreadable.
     */
    public static void openSocialItem(Activity activity, FeedItem feedItem) {
        if (!feedItem.isSection() || feedItem.sectionLinks == null || feedItem.sectionLinks.size() <= 0) {
            Intent intent;
            if (feedItem.isVideo()) {
                VideoUtil.playVideo(activity, feedItem, true);
                return;
            }
            // The section is registered before the detail screen starts, so the screen can find it
            // by its remote id.
            Section section = new Section(feedItem);
            FlipboardManager flipboardManager = FlipboardManager.instance;
            if (flipboardManager.user.findSection(section.tocSection.remoteid) == null) {
                flipboardManager = FlipboardManager.instance;
                flipboardManager.user.addTransientSection(section);
            }
            intent = createDetailIntent(activity, feedItem.id, section.tocSection.remoteid, false, false, "social_card");
            activity.startActivity(intent);
            return;
        }
        openSectionLink(activity, feedItem.sectionLinks.get(0), "social_card");
    }

    /**
     * Cleans the source magazine url in place on the item, then marks the item read only when it
     * can be read and is not read yet, so items already read are not marked twice. The open is
     * tracked in every case.
     */
    private static void markFeedItemOpened(FeedItem feedItem, Section section) {
        if (feedItem.sourceMagazineURL != null) {
            feedItem.sourceMagazineURL = FlipboardUtil.cleanUrl(feedItem.sourceMagazineURL);
        }
        if (feedItem.canRead && !feedItem.isRead) {
            FlipboardManager.instance.markItemRead(section, feedItem);
            FlipboardManager.instance.markItemRead(section, (FeedItem) null);
        }
        UsageTracker.trackItemOpened(feedItem);
    }

    /**
     * Sends the user to the service login screen when that service needs a login and no account
     * for it is linked; otherwise the section opens directly. For example, a service that needs
     * login but is already linked opens in SectionActivity. The nav source is written for login
     * even when null, but only when present for the section screen.
     */
    public static Intent createSectionOrLoginIntent(Context context, String service, String navFrom) {
        Intent intent;
        if (FlipboardManager.instance.isLoginRequired(service) && !FlipboardManager.instance.user.isAccountLinked(service)) {
            intent = new Intent(context, ServiceLoginActivity.class);
            intent.putExtra("service", service);
            intent.putExtra("extra_usage_login_opened_from", navFrom);
        } else {
            intent = new Intent(context, SectionActivity.class);
            intent.putExtra("sid", service);
            if (navFrom != null) {
                intent.putExtra("source", navFrom);
            }
        }
        return intent;
    }

    /**
     * Same as the section branch above, but always opens at page index 1 and never checks whether
     * a login is needed.
     */
    public static Intent createSectionPageIntent(Context context, String remoteid, String navFrom) {
        Intent intent = new Intent(context, SectionActivity.class);
        intent.putExtra("sid", remoteid);
        intent.putExtra("extra_initial_page_index", 1);
        if (navFrom != null) {
            intent.putExtra("source", navFrom);
        }
        return intent;
    }

    /**
     * The section is added as transient only if the user does not have it yet, so sections the
     * user already follows are not duplicated. The service check in createSectionOrLoginIntent
     * uses the section's remote id.
     */
    public static void openSection(Context context, Section section, String navFrom) {
        String sid = section.tocSection.remoteid;
        if (FlipboardManager.instance.user.findSection(sid) == null) {
            FlipboardManager.instance.user.addTransientSection(section);
        }
        context.startActivity(createSectionOrLoginIntent(context, sid, navFrom));
    }

    /**
     * A link without a remote id cannot be opened; the error is reported as a warning with the
     * link title and nothing is started.
     */
    public static void openSectionLink(Context context, FeedSectionLink feedSectionLink, String navFrom) {
        if (TextUtils.isEmpty(feedSectionLink.remoteid)) {
            FlipboardUtil.reportError(new IllegalArgumentException("Trying to open SectionLink with no remoteid"), FlipboardUtil$ErrorSeverity.WARNING, "Section title: " + feedSectionLink.title);
            return;
        }
        if (FlipboardManager.instance.user.findSection(feedSectionLink.remoteid) == null) {
            Section section = new Section(feedSectionLink);
            FlipboardManager.instance.user.addTransientSection(section);
        }
        context.startActivity(createSectionOrLoginIntent(context, feedSectionLink.remoteid, navFrom));
    }

    /**
     * Same checks as openSectionLink, but the section opens at its second page and never goes
     * through the login check.
     */
    public static void openSectionLinkPage(Context context, FeedSectionLink feedSectionLink, String navFrom) {
        if (TextUtils.isEmpty(feedSectionLink.remoteid)) {
            FlipboardUtil.reportError(new IllegalArgumentException("Trying to open SectionLink with no remoteid"), FlipboardUtil$ErrorSeverity.WARNING, "Section title: " + feedSectionLink.title);
            return;
        }
        if (FlipboardManager.instance.user.findSection(feedSectionLink.remoteid) == null) {
            Section section = new Section(feedSectionLink);
            FlipboardManager.instance.user.addTransientSection(section);
        }
        context.startActivity(createSectionPageIntent(context, feedSectionLink.remoteid, navFrom));
    }

    /**
     * Builds a transient section from the raw fields only when the id is unknown; title, service
     * and image url are used only in that case.
     */
    public static void openSectionById(Context context, String remoteId, String title, String service, String imageUrl, String navFrom) {
        if (FlipboardManager.instance.user.findSection(remoteId) == null) {
            Section section = new Section(remoteId, title, service, imageUrl, false);
            FlipboardManager.instance.user.addTransientSection(section);
        }
        context.startActivity(createSectionOrLoginIntent(context, remoteId, navFrom));
    }

    /**
     * Opens the section built from the user's flipboard account; str is the navigation source.
     */
    public static void openFlipboardSection(Context context, String str) {
        openSection(context, new Section(FlipboardManager.instance.user.getAccountForService("flipboard")), str);
    }

    /**
     * The current user's own likes use an authenticated path without an id; any other user's likes
     * use a path ending in that user's id. uid must not be null, as equals is called on it.
     */
    public static void openLikes(Context context, String userID, String navFrom) {
        openSectionById(context, FlipboardManager.instance.user.uid.equals(userID) ? "auth/flipboard/curator/likes" : "flipboard/curator/likes/" + userID, "Likes", null, null, navFrom);
    }

    /**
     * Always lists followers, whatever is asked; followCount only feeds the screen title.
     */
    public static void openFollowList(Context c, String userID, String userFullName, int followCount, String navFrom) {
        Intent intent = GenericFragmentActivity.createIntent(c, UserListFragment.createTitle(Flap$FollowListType.FOLLOWERS, followCount), 4, navFrom);
        intent.putExtra("listType", Flap$FollowListType.FOLLOWERS.name());
        intent.putExtra("uid", userID);
        intent.putExtra("userFullName", userFullName);
        c.startActivity(intent);
    }

    /**
     * Shows section details in GenericFragmentActivity with fragment type 10; only the section id
     * is passed, and the screen title comes from the section.
     */
    public static void openSectionInfo(Context context, Section section, String navFrom) {
        Intent intent = GenericFragmentActivity.createIntent(context, section.getTitle(), 10, navFrom);
        intent.putExtra("extra_section_id", section.tocSection.remoteid);
        context.startActivity(intent);
    }

    /**
     * A dummy magazine has no real section, so it opens fragment type 12 with its title; a real
     * magazine opens as a section by its id.
     */
    public static void openMagazine(Context context, Magazine magazine, String navFrom) {
        if (magazine.isDummyMagazine) {
            context.startActivity(GenericFragmentActivity.createIntent(context, magazine.title, 12, navFrom));
        } else {
            openSectionById(context, magazine.remoteid, magazine.title, magazine.service, magazine.imageURL, navFrom);
        }
    }

    /**
     * The tap is logged before anything else, so it is counted even if the launch fails. A
     * negative request code starts the screen without waiting for a result, and the listener is
     * then ignored; zero or more starts it for result and sends the result to the listener.
     */
    public static void openCreateMagazineForResult(FlipboardActivity activity, String navFrom, boolean isMagazineEducationFlow, String imageJson, String imageUrl, int requestCode, FlipboardActivity$ActivityResultListener activityResultListener) {
        UsageEvent event = UsageEvent.create(UsageEvent.EventAction.tap_create, UsageEvent.EventCategory.magazine);
        event.set(UsageEvent.CommonEventData.nav_from, navFrom);
        event.submit();
        Intent intent = new Intent(activity, CreateMagazineActivity.class);
        intent.putExtra("navFrom", navFrom);
        if (imageJson != null) {
            intent.putExtra("extra_image_json", imageJson);
        }
        if (imageUrl != null) {
            intent.putExtra("extra_image_url", imageUrl);
        }
        intent.putExtra("in_education_flow", isMagazineEducationFlow);
        if (requestCode < 0) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResultWithListener(intent, requestCode, activityResultListener);
        }
    }

    /**
     * Passes -1 as request code, which makes the call above start the screen without a result.
     */
    public static void openCreateMagazine(FlipboardActivity activity, String navFrom, boolean isMagazineEducationFlow) {
        openCreateMagazineForResult(activity, navFrom, isMagazineEducationFlow, null, null, -1, null);
    }

    /**
     * Passes no title; the settings fragment gets only the section id.
     */
    public static void openSectionSettings(Context context, String remoteId, String navFrom) {
        Intent settingsIntent = GenericFragmentActivity.createIntent(context, null, 16, navFrom);
        settingsIntent.putExtra("extra_section_id", remoteId);
        context.startActivity(settingsIntent);
    }

    /**
     * Starts the composer for result with request code 20036. The link's source url is sent, not
     * the link object, so sectionLink must not be null.
     */
    public static void openComposer(FlipboardActivity activity, FeedSectionLink sectionLink, String flipComposeIntentExtraRemoteid) {
        Intent intent = new Intent(activity, FlipComposeActivity.class);
        intent.putExtra("remoteId", flipComposeIntentExtraRemoteid);
        intent.putExtra("sectionLink", sectionLink.sourceURL);
        activity.startActivityForResult(intent, 20036);
    }

    /**
     * Returns a new profile fragment each call; nothing is cached.
     */
    public static FlipboardPageFragment createProfileFragment() {
        return ProfileFragmentScrolling.newInstance();
    }

    public static FlipboardPageFragment createNotificationsFragment() {
        return new NotificationsFragment();
    }

    /**
     * On phones, MainActivity opens at tab 4. On other layouts, the TOC is brought back at page 1
     * and the favorites drawer is started on top of it; that order leaves the drawer in front.
     */
    public static void openHome(Activity activity) {
        if (FlipboardApplication.instance.isPhoneMode()) {
            Intent homeIntent = new Intent(activity, MainActivity.class);
            // An existing MainActivity is reused and the activities above it are finished.
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            homeIntent.putExtra("key_start_tab", 4);
            activity.startActivity(homeIntent);
            return;
        }
        Intent intent = new Intent(activity, TOCActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_start_page_index", 1);
        activity.startActivity(intent);
        ContentDrawerTabletActivity.startWithCategory(activity, "content_drawer_category_favorites");
    }

    /**
     * A subtab of -1 means none, so no subtab extra is added on phones. The tablet path always
     * passes the subtab value on to the drawer, -1 included.
     */
    public static void openTocSubtab(Activity activity, int subtab) {
        if (FlipboardApplication.instance.isPhoneMode()) {
            Intent homeIntent = new Intent(activity, MainActivity.class);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            homeIntent.putExtra("key_start_tab", 1);
            if (subtab != -1) {
                homeIntent.putExtra("extra_toc_subtab", subtab);
            }
            activity.startActivity(homeIntent);
            return;
        }
        Intent tocIntent = new Intent(activity, TOCActivity.class);
        tocIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tocIntent.putExtra("extra_start_page_index", 1);
        activity.startActivity(tocIntent);
        ContentDrawerTabletActivity.startWithCategoryAndSubtab(activity, "content_drawer_category_toc", subtab);
    }

    /**
     * The notifications section, when the user has one, starts a fetch before the screen shows, so
     * it can refresh while opening. The phone path does not set CLEAR_TOP, unlike the other
     * home-tab launches.
     */
    public static void openNotifications(Activity activity) {
        Section section = FlipboardManager.instance.user.getNotificationsSection();
        if (section != null) {
            section.fetch(true, (Callback) null, (Bundle) null);
        }
        if (FlipboardApplication.instance.tvMode) {
            ContentDrawerTabletActivity.startWithCategory(activity, "content_drawer_category_notifications");
            return;
        }
        Intent notificationIntent = new Intent(activity, MainActivity.class);
        notificationIntent.putExtra("key_start_tab", 3);
        activity.startActivity(notificationIntent);
    }

    /**
     * Opens the home screen for the current layout, as chosen by createHomeIntent.
     */
    public static void openHomeTab(Context context, String navFrom) {
        context.startActivity(createHomeIntent(context, navFrom));
    }

    /**
     * Opens home and asks it to show the contributor hint for the named magazine.
     */
    public static void openContributorHint(Context context, String magazineName, String navFrom) {
        Intent intent = createHomeIntent(context, navFrom);
        intent.putExtra("show_contributor_hint", true);
        intent.putExtra("show_contributor_hint_magazine_name", magazineName);
        context.startActivity(intent);
    }

    /**
     * Opens home and asks it to show the education for a new magazine.
     */
    public static void openNewMagazineEducation(Context context, String navFrom) {
        Intent intent = createHomeIntent(context, navFrom);
        intent.putExtra("show_new_magazine_education", true);
        context.startActivity(intent);
    }

    /**
     * In tvMode, home is the user's home section, opened through the login check. In other modes,
     * MainActivity opens at tab 0 and the activities above an existing one are cleared.
     */
    private static Intent createHomeIntent(Context context, String navFrom) {
        Intent intent;
        if (FlipboardApplication.instance.tvMode) {
            intent = createSectionOrLoginIntent(context, FlipboardManager.instance.user.homeSection.tocSection.remoteid, navFrom);
        } else {
            intent = new Intent(context, MainActivity.class);
            intent.putExtra("key_start_tab", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    /**
     * Any non-null term, even an empty string, counts as a requested search. A null term opens
     * search with no text.
     */
    public static void openSearch(Activity activity, String searchTerm) {
        boolean useSearchField;
        if (searchTerm != null) {
            useSearchField = true;
        } else {
            useSearchField = false;
        }
        if (FlipboardApplication.instance.isPhoneMode()) {
            Intent homeIntent = new Intent(activity, MainActivity.class);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            homeIntent.putExtra("key_start_tab", 2);
            if (useSearchField) {
                homeIntent.putExtra("key_search_text", searchTerm);
            }
            activity.startActivity(homeIntent);
            return;
        }
        // The tablet search screen always receives the search_requested flag, so it can tell a
        // null term from a given one.
        Intent resultIntent = new Intent(activity, SearchTabletActivity.class);
        resultIntent.putExtra("search_requested", useSearchField);
        if (useSearchField) {
            resultIntent.putExtra("search_term", searchTerm);
        }
        FlipboardManager flipboardManager = FlipboardManager.instance;
        // Only the exact TOCActivity class counts here; subclasses do not match. When it is the
        // current activity it is already below the new screen, so a plain start is enough.
        boolean tocActivityOnBackStack = flipboardManager.currentActivity != null && flipboardManager.currentActivity.getClass().equals(TOCActivity.class);
        if (tocActivityOnBackStack) {
            activity.startActivity(resultIntent);
            return;
        }
        // Put the TOC underneath the search screen so back navigation lands there
        TaskStackBuilder.create(activity).addNextIntent(new Intent(activity, TOCActivity.class)).addNextIntent(resultIntent).startActivities();
    }

    /**
     * Passes the service's id, the page endpoint and the title to the service list screen.
     */
    public static void openServiceList(Context context, ConfigService service, String endPoint, String titleText) {
        Intent servicesActivityIntent = new Intent(context, ServiceListActivity.class);
        servicesActivityIntent.putExtra("key_account_id", service.id);
        servicesActivityIntent.putExtra("key_pagekey", endPoint);
        servicesActivityIntent.putExtra("key_title", titleText);
        context.startActivity(servicesActivityIntent);
    }

    /**
     * Opens a settings section with no dialog.
     */
    public static void openSettings(Context activity, int sectionKey) {
        openSettingsPage(activity, sectionKey, null);
    }

    /**
     * Inside SettingsActivity the intent is a broadcast, so the open settings screen switches
     * section instead of a second one being stacked. Anywhere else the settings activity starts.
     * This check must match the one in createSettingsIntent, which picks the intent kind.
     */
    public static void openSettingsPage(Context activity, int sectionKey, String settingsDialog) {
        Intent settingsIntent = createSettingsIntent(activity, sectionKey, settingsDialog);
        if (activity instanceof SettingsActivity) {
            activity.sendBroadcast(settingsIntent);
        } else {
            activity.startActivity(settingsIntent);
        }
    }

    /**
     * Builds either an action-only intent for the broadcast case or an explicit one aimed at
     * SettingsActivity; both carry the section key.
     */
    public static Intent createSettingsIntent(Context activity, int sectionKey, String settingsDialog) {
        Intent settingsIntent;
        if (activity instanceof SettingsActivity) {
            settingsIntent = new Intent("fl_settings_change");
        } else {
            settingsIntent = new Intent(activity, SettingsActivity.class);
        }
        settingsIntent.putExtra("pref_section_key", sectionKey);
        if (settingsDialog != null) {
            // setFlags replaces every flag set earlier, and is applied only when a dialog is
            // requested.
            settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            settingsIntent.putExtra("pref_dialog", settingsDialog);
        }
        return settingsIntent;
    }

    /**
     * Every extra is optional. The first-launch flag is written only when true, so an absent extra
     * means not first launch.
     */
    public static Intent createAccountIntent(Context activity, boolean isFirstLaunch, String invite, String navFrom) {
        Intent intent = new Intent(activity, CreateAccountActivity.class);
        if (isFirstLaunch) {
            intent.putExtra("in_first_launch", true);
        }
        if (invite != null) {
            intent.putExtra("extra_invite", invite);
        }
        if (navFrom != null) {
            intent.putExtra("extra_nav_from", navFrom);
        }
        return intent;
    }

    /**
     * Opens account creation outside first launch and without an invite.
     */
    public static void openCreateAccount(Context context, String navFrom) {
        context.startActivity(createAccountIntent(context, false, null, navFrom));
    }

    /**
     * Starts account selection for the caller's request code, passing whether only login is
     * offered.
     */
    public static void openAccountSelection(Activity activity, boolean isLoginOnly, int requestCode) {
        Intent accountSelection = new Intent(activity, AccountSelectionActivity.class);
        accountSelection.putExtra("extra_login_only", isLoginOnly);
        activity.startActivityForResult(accountSelection, requestCode);
    }

    /**
     * A null token uri is left out, so the edit-account fragment (type 13) opens without one.
     */
    public static void openAuthToken(Context context, Uri tokenUri, String navFrom) {
        Intent intent = GenericFragmentActivity.createIntent(context, FlipboardApplication.instance.getString(R.string.edit_account), 13, navFrom);
        if (tokenUri != null) {
            intent.putExtra("extra_token_uri", tokenUri);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the launch screen.
     */
    public static void openLaunch(Context context) {
        Intent intent = LaunchActivity.createIntent(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Opens the picker fragment (type 11) with the caller's in-app flag.
     */
    public static void openInAppPicker(Context context, boolean isInAppPicker, String navFrom) {
        Intent intent = GenericFragmentActivity.createIntent(context, null, 11, navFrom);
        intent.putExtra("argument_is_inapp_picker", isInAppPicker);
        context.startActivity(intent);
    }

    /**
     * Opens fragment type 23 with no title.
     */
    public static void openSecondaryPage(Context context, String navFrom) {
        context.startActivity(GenericFragmentActivity.createIntent(context, null, 23, navFrom));
    }

    /**
     * Opens fragment type 21; the flag below is set on this intent before it starts.
     */
    public static void openFlagPage(Context context, String navFrom) {
        Intent intent = GenericFragmentActivity.createIntent(context, null, 21, navFrom);
        // An existing instance in the task is brought forward instead of a new one being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Opens the licenses fragment (type 15) with its localized title.
     */
    public static void openLicenses(Context context, String navFrom) {
        context.startActivity(GenericFragmentActivity.createIntent(context, context.getString(R.string.settings_licenses_title), 15, navFrom));
    }

    /**
     * Opens an in-app link where the app handles it, a flipboard: link it does not know or no
     * link at all on the launch screen, and any other link in the app that opens it.
     */
    public static void openUri(Context context, Uri uri, String sourceLabel) {
        if (uri == null) {
            openLaunch(context);
        } else if (!FlipboardUrlHandler.handleUrl(context, uri, sourceLabel, null)) {
            if ("flipboard".equals(uri.getScheme())) {
                openLaunch(context);
            } else {
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
    }

    /**
     * The step after the first-launch pickers: the table of contents is built at once when account
     * creation is skipped, otherwise after the user made an account as a guest (request 7737). A
     * clock set before the build time gets the date warning instead.
     */
    public static void continueOnboarding(FragmentActivity activity, String navFrom) {
        // The cast fails for any FragmentActivity that is not a FlipboardActivity, so callers must
        // pass one.
        final FlipboardActivity flipboardActivity = (FlipboardActivity) activity;
        if (!FlipboardApplication.instance.isAfterBuildTime()) {
            FirstLaunchHelper.showDateDialog(flipboardActivity);
        } else if (FlipboardManager.instance.skipAccountCreation) {
            buildFirstTableOfContents(flipboardActivity);
        } else {
            // The listener is kept as an anonymous class holding flipboardActivity, so the result
            // is handled in the same activity that started account creation.
            flipboardActivity.startActivityForResultWithListener(createAccountIntent(activity, true, null, navFrom), 7737, new FlipboardActivity$ActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK && !FlipboardManager.instance.user.needsFlipboardAccount()) {
                        buildFirstTableOfContents(flipboardActivity);
                    }
                }
            });
        }
    }

    /**
     * Shows the progress dialog first, then starts the TOC build, so the wait is covered from the
     * start.
     */
    static void buildFirstTableOfContents(FlipboardActivity activity) {
        activity.newProgressDialogParams().setMessage(R.string.building_toc_progress).show();
        TOCBuilder.startBuilding(activity);
    }

    /**
     * Hands the first-launch intent choice to FlavorModule.
     */
    public static Intent createFlavorIntent(Context context) {
        return FlavorModule.createFirstLaunchIntent(context);
    }
}
