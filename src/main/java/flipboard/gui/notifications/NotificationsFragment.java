/*
 * Shows the user's notifications as a pull-to-refresh list, or a sign-in or e-mail subscription
 * view when the user has no Flipboard account. buildView picks the content, and refreshSection
 * starts a fetch with this fragment observing the notifications section. onNotify then turns each
 * finished update into a fresh row list through updateNotifications, which publishes the list to
 * the adapter on the UI thread. onItemClick routes row taps by type code to a section, a section
 * link or a social card. observingSection records whether the fragment is registered on the
 * section, so that onNotify and onDestroy remove it only once.
 */
package flipboard.gui.notifications;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardPageFragment;
import flipboard.activities.GiftPickerFragment;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.EmailSubscriptionView;
import flipboard.gui.FLTextView;
import flipboard.io.NetworkManager;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.service.User;
import flipboard.toolbox.Observer;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;
import flipboard.util.ActivityUtil;
import flipboard.util.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NotificationsFragment extends FlipboardPageFragment
        implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, Observer {
    // Signed-out users with an English locale get the e-mail subscription view instead of the sign-in view
    public static boolean showEmailSubscription = !FlipboardManager.restrictedMode
            && Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage());
    NotificationsAdapter adapter;
    ListView listView;
    FLTextView emptyStateText;
    SwipeRefreshLayout swipeRefreshLayout;
    View notificationBannerLayout;
    View notificationBannerCloseIcon;
    FrameLayout frameLayout;
    private Section notificationsSection;
    /**
     * True from refreshSection until the section reports end of feed after an update, or until the
     * fragment is destroyed.
     */
    private boolean observingSection = false;
    private NotificationsFragment$SectionsAndAccountObserver sectionsAndAccountObserver = new NotificationsFragment$SectionsAndAccountObserver(this);

    @Override
    public final void onNotify(Object sender, Object msg, Object data) {
        boolean updateDone;
        Section section = (Section) sender;
        Section$Message message = (Section$Message) msg;
        if (message == Section$Message.END_UPDATE
                || message == Section$Message.EXCEPTION
                || message == Section$Message.RELOGIN) {
            updateDone = true;
        } else {
            updateDone = false;
        }
        // Observation stops only when an update has finished (completed, failed or asked for
        // re-login) and the section has no more pages. Otherwise the fragment stays registered, so
        // later page loads keep reaching it.
        if (updateDone && section.isEndOfFeed()) {
            section.removeObserver(this);
            this.observingSection = false;
        }
        // Only END_UPDATE rebuilds the rows and stops the refresh spinner; EXCEPTION and RELOGIN
        // leave the list unchanged.
        if (message == Section$Message.END_UPDATE) {
            List<FeedItem> newItems = section.getItems();
            if (!(newItems == null || newItems.isEmpty())) {
                // Non-empty results go through processNotifications before the row list is rebuilt
                // from section.items.
                FlipboardManager.processNotifications(section, newItems);
            }
            updateNotifications(section);
            if (swipeRefreshLayout.isRefreshing() && swipeRefreshLayout.isRefreshing()) {
                // setRefreshing touches the view, so the call is posted to the UI thread.
                FlipboardManager.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Content is wrapped in a FrameLayout so that the account observer can later swap the
        // single child without replacing the fragment's root view.
        this.frameLayout = new FrameLayout(getActivity());
        this.frameLayout.addView(buildView(layoutInflater, this.frameLayout));
        return this.frameLayout;
    }

    /**
     * Chooses content by account state: no user yields null, and a user with a Flipboard account
     * gets the notifications list. A user without one gets the e-mail subscription view when
     * showEmailSubscription holds, and the sign-in layout otherwise. For the list layout
     * ButterKnife.bind fills this fragment's view fields, while for the sign-in layout it binds a
     * separate click handler instead.
     */
    final View buildView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        final FlipboardManager flipboardManager = FlipboardManager.instance;
        View view;
        if (flipboardManager.user == null) {
            view = null;
        } else if (!flipboardManager.user.needsFlipboardAccount()) {
            View notificationsView = layoutInflater.inflate(R.layout.notifications_fragment, viewGroup,
                    false);
            ButterKnife.bind(this, notificationsView);
            this.notificationsSection = flipboardManager.user.getNotificationsSection();
            // Without a notifications section, pull-to-refresh is disabled and no adapter or click
            // listener is set on the list.
            this.swipeRefreshLayout.setEnabled(this.notificationsSection != null);
            this.swipeRefreshLayout.setOnRefreshListener(this);
            this.swipeRefreshLayout.setColorSchemeResources(R.color.brand_red);
            if (this.notificationsSection != null) {
                // The adapter must exist before updateNotifications runs, because its posted UI
                // task writes into adapter.items.
                this.adapter = new NotificationsAdapter((FlipboardActivity) getActivity());
                // The fetch starts with this fragment already observing, and updateNotifications
                // then shows the section's current items until the fetch reports END_UPDATE.
                refreshSection();
                updateNotifications(this.notificationsSection);
                this.listView.setAdapter(adapter);
                this.listView.setOnItemClickListener(this);
                if (GiftPickerFragment.shouldShowBanner()) {
                    this.notificationBannerLayout.setVisibility(View.VISIBLE);
                    this.notificationBannerLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityUtil.openFlagPage(getContext(), "notification_list");
                        }
                    });
                    this.notificationBannerCloseIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Closing the banner stores a preference flag and hides it, while
                            // tapping the rest of the banner opens the flag page.
                            flipboardManager.sharedPreferences.edit().putBoolean("pref_user_closed_gift_banner", true).apply();
                            notificationBannerLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }
            view = notificationsView;
        } else if (showEmailSubscription) {
            view = EmailSubscriptionView.create((FlipboardActivity) getActivity(),
                    FlipboardApplication.instance.getString(R.string.email_subscribe_register_title),
                    FlipboardApplication.instance.getString(R.string.email_subscribe_register_subtitle),
                    "notification_list");
        } else {
            View loginView = layoutInflater.inflate(R.layout.sign_in_notifications_fragment, viewGroup, false);
            ((FLTextView) loginView.findViewById(R.id.notifications_login_title)).setText(FlipboardApplication.instance.getString(R.string.shared_tab));
            // Button clicks go to a separate handler object, so none of this fragment's list
            // fields are bound for the sign-in layout.
            ButterKnife.bind(new NotificationsFragment$AccountLoginViewClickHandler(this), loginView);
            view = loginView;
        }
        return view;
    }

    /**
     * Rebuilds the whole row list from section.items. Unmuted items whose notificationType is
     * sharedwith go to the shared group, and all other unmuted items go to the notification group.
     */
    private void updateNotifications(Section section) {
        Resources resources = FlipboardApplication.instance.getResources();
        List<FeedItem> list = section.items;
        List<NotificationItem> sharedItems = new ArrayList<>();
        List<NotificationItem> notificationItems = new ArrayList<>();
        // Headers are added only when peer-to-peer sharing is enabled. With sharing disabled, the
        // whole shared group, including the shared-with-you entry, is left out of allItems below.
        if (!FlipboardManager.instance.getConfig().DisablePeerToPeerSharing) {
            sharedItems.add(NotificationItem.createHeader(resources.getString(R.string.sharedwithyou_section_title)));
            notificationItems.add(NotificationItem.createHeader(resources.getString(R.string.notifications_title)));
        }
        User user = FlipboardManager.instance.user;
        if (list != null) {
            for (FeedItem feedItem : list) {
                // Muting is checked per item against section.tocSection.remoteid.
                if (!user.isItemMuted(feedItem, section.tocSection.remoteid)) {
                    NotificationItem item = NotificationItem.createNotification(feedItem);
                    if (feedItem.notificationType.equals("sharedwith")) {
                        sharedItems.add(item);
                    } else {
                        notificationItems.add(item);
                    }
                }
            }
        }
        sharedItems.add(NotificationItem.createSharedWithYouItem());
        // The loading footer is added only while more pages exist and the network is online. For
        // example, with sharing enabled, two shared items and three others, the rows are header, 2
        // shared, shared-with-you entry, header, 3 items and footer: 9 in all.
        if (!section.isEndOfFeed() && NetworkManager.instance.isOnline()) {
            notificationItems.add(NotificationItem.createLoadingFooter());
        }
        final List<NotificationItem> allItems = new ArrayList<>(sharedItems.size() + notificationItems.size());
        if (!FlipboardManager.instance.getConfig().DisablePeerToPeerSharing) {
            allItems.addAll(sharedItems);
        }
        allItems.addAll(notificationItems);
        // The adapter's list is replaced and notifyDataSetChanged is called in the same UI-thread
        // task, so the ListView never sees the list change unannounced. allItems is empty only
        // when sharing is disabled, no item passes the mute check and no footer was added.
        FlipboardManager.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean empty = allItems.isEmpty();
                emptyStateText.setVisibility(empty ? View.VISIBLE : View.GONE);
                listView.setVisibility(!empty ? View.VISIBLE : View.GONE);
                adapter.items.clear();
                adapter.items.addAll(allItems);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Only rows of type 3 and type 0 reach this method, because the adapter disables taps on the
     * others.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        NotificationItem notificationItem = this.adapter.getNotificationItem(i);
        User user = FlipboardManager.instance.user;
        if (notificationItem.type == 3) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // When the user has no shared-with-you section, one is created and added; either
                // way, it is marked not hidden before it is opened.
                Section findSection = user.findSection("auth/flipboard/curator/magazine/sharedwithyou");
                if (findSection == null) {
                    findSection = new Section("auth/flipboard/curator/magazine/sharedwithyou", "", null,
                            null, false);
                    user.addSection(findSection, true, true, null);
                }
                findSection.hidden = false;
                ActivityUtil.openSection(activity, findSection, "notification_list");
            }
        } else if (notificationItem.type == 0) {
            FeedItem feedItem = notificationItem.feedItem;
            String str = feedItem.notificationType;
            // Follow notifications, and notifications without a referred item, open the first
            // section link and do nothing when there is none.
            if (str.equals("follow")
                    || feedItem.referredByItems == null
                    || feedItem.referredByItems
                    .isEmpty()) {
                if (!(feedItem.sectionLinks == null
                        || feedItem.sectionLinks
                        .isEmpty())) {
                    ActivityUtil.openSectionLink(getActivity(),
                            feedItem.sectionLinks.get(0), "notification_list");
                }
            } else {
                FlipboardActivity flipboardActivity = (FlipboardActivity) getActivity();
                // Other notifications open only when the activity exists and its fragments are
                // resumed. addedPost and acceptedYourInvite go to the magazine's section link
                // page, and every other type goes to the social card of the first referred item.
                if (!(flipboardActivity == null
                        || !flipboardActivity.fragmentsResumed)) {
                    if (str.equals("addedPost")
                            || str.equals("acceptedYourInvite")) {
                        ActivityUtil.openSectionLinkPage(flipboardActivity, feedItem.getMagazineSectionLink(),
                                "notification_list");
                    } else {
                        ActivityUtil.openSocialCard(flipboardActivity, this.notificationsSection, feedItem.referredByItems.get(0),
                                "notification_list", false, true, feedItem.getAuthorDisplayName());
                    }
                }
            }
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FlipboardManager.instance.addObserver(this.sectionsAndAccountObserver);
    }

    public void onDestroy() {
        super.onDestroy();
        // The section observer is removed only while still registered. The account observer added
        // in onCreate is then removed in every case.
        if (this.observingSection) {
            FlipboardManager.instance.user.getNotificationsSection().removeObserver(this);
            this.observingSection = false;
        }
        FlipboardManager.instance.removeObserver(this.sectionsAndAccountObserver);
    }

    @Override
    public final void showPage(boolean z) {
        super.showPage(z);
        UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.general)
                .set(UsageEvent.CommonEventData.type, "notification_list").submit();
        if (FlipboardManager.instance.sharedPreferences
                .getBoolean("pref_key_show_notifications_unread_indicator_once", false)) {
            FlipboardManager.instance.sharedPreferences.edit().putBoolean("pref_key_show_notifications_unread_indicator_once", false)
                    .apply();
        }
    }

    @Override
    public final void onRefresh() {
        refreshSection();
    }

    /**
     * Registers the observer before fetching, so the END_UPDATE of this fetch cannot be missed.
     * This needs a non-null notificationsSection: buildView calls it only in that case and
     * disables pull-to-refresh otherwise.
     */
    private void refreshSection() {
        this.notificationsSection.addObserver(this);
        this.observingSection = true;
        this.notificationsSection.fetch(true, (Callback) null, (Bundle) null);
    }
}
