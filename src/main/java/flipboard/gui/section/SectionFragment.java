/*
 * Shows one section's feed as a stack of flippable pages, with one Group per page, and records how
 * long and how the section is viewed. Items come from the Section through an observer and reach
 * processNewItems. That method compares them with the last list and queues them in ungroupedItems,
 * or in pendingItems when a refresh leaves a gap. addPages then groups the queued items on a
 * computation thread and adds each page on the main thread through a shared one-by-one queue. The
 * groups list and the pages in flipViews are changed together at matching indices, and most of
 * that work asserts the main thread. Flip events drive the current page index, prefetching,
 * delayed read marking, loading more items and inserting ad pages, while showPage and logViewed
 * open and close a timed view period for usage events.
 */
package flipboard.gui.section;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import android.widget.Toast;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.flipboard.bottomsheet.commons.MenuSheetView;
import com.trello.rxlifecycle.FragmentEvent;
import com.trello.rxlifecycle.RxLifecycle;

import flipboard.activities.ComposeActivity;
import flipboard.activities.ContentDrawerTabletActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardPageFragment;
import flipboard.activities.ItemOptionsSheet;
import flipboard.activities.MagazinePreferencesActivity;
import flipboard.activities.SearchTabletActivity;
import flipboard.activities.SectionActivity;
import flipboard.activities.SettingsDensityActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.app.flipping.FlipTransitionBase;
import flipboard.app.flipping.FlipTransitionViews;
import flipboard.app.flipping.FlipUtil;
import flipboard.app.flipping.FlippableChild;
import flipboard.app.flipping.FlippingContainer;
import flipboard.gui.FLTextIntf;
import flipboard.gui.FLToast;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.dialog.FLDialogFragment;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.gui.hints.HintOverlayView;
import flipboard.gui.hints.HintOverlayView$HintTargetSelector;
import flipboard.gui.section.item.AdItemView;
import flipboard.gui.section.item.AlbumItemView;
import flipboard.gui.section.item.GenericSectionItemView;
import flipboard.gui.section.item.SectionViewHolder;
import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.Ad;
import flipboard.model.Commentary;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.HintState;
import flipboard.model.HintState$HintType;
import flipboard.model.Invite;
import flipboard.model.Magazine;
import flipboard.model.SectionPageTemplate;
import flipboard.model.SidebarGroup;
import flipboard.service.Account;
import flipboard.service.DialogHandler;
import flipboard.service.FLAdManager;
import flipboard.service.FLAdManager$AdAsset;
import flipboard.service.FlCrashListener;
import flipboard.service.Flap;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.service.HintManager;
import flipboard.service.ItemUtil;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.service.SyncJob;
import flipboard.service.User;
import flipboard.service.audio.FLAudioManager;
import flipboard.service.audio.FLAudioManager$AudioMessage;
import flipboard.service.Flap$AcceptContributorInviteRequest;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.AppStateHelper;
import flipboard.toolbox.AppStateHelper$Message;
import flipboard.toolbox.Format;
import flipboard.toolbox.JavaUtil;
import flipboard.toolbox.Observer;
import flipboard.toolbox.rx.BindTransformer;
import flipboard.toolbox.rx.General;
import flipboard.toolbox.rx.ObserverAdapter;
import flipboard.toolbox.rx.OneByOne;
import flipboard.toolbox.rx.RxBus;
import flipboard.toolbox.rx.RxBus$Event;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.usage.FlipboardUsageManager;
import flipboard.usage.UsageHelper;
import flipboard.util.ActivityUtil;
import flipboard.util.Callback;
import flipboard.util.Download;
import flipboard.util.FlipboardUtil;
import flipboard.util.FlipboardUtil$ErrorSeverity;
import flipboard.util.Load;
import flipboard.util.Log;
import flipboard.util.ShareHelper;
import flipboard.util.SocialHelper;
import flipboard.util.VideoUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import net.hockeyapp.android.ExceptionHandler;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.operators.OperatorDelay;
import rx.internal.operators.OperatorOnBackpressureBuffer;
import rx.schedulers.Schedulers;

public class SectionFragment extends FlipboardPageFragment
        implements View.OnClickListener, View.OnLongClickListener, HintOverlayView$HintTargetSelector, SectionScrubber$ScrubberListener {

    /**
     * Logger for grouping, gap and page-count messages written while pages are built or removed.
     */
    public static final Log templateLog = Log.getLogger("templates");

    /**
     * Item types that may enter ungroupedItems. addUngroupedItem lowercases item.type before this
     * lookup, so every entry must be lowercase, which is why the mixed-case video type is
     * lowercased here.
     */
    public static final List<String> ungroupedItemTypes = JavaUtil.toList("post", "status", "image", "video",
            "album", "audio", "list", "section", "sectioncover", "gift", "pagebox", "group",
            "promotedaction", "activity", "synthetic-client-profile-magazine-carousel",
            "synthetic-action-refresh", "native-ad", "synthetic-rate-me",
            "promotedVideo".toLowerCase());

    /**
     * Types the page click listener will open. The lookup uses item.type unchanged, so the case
     * must match exactly.
     */
    public static final List<String> sectionItemTypes = JavaUtil.toList("post", "status", "image", "video",
            "album", "audio", "section", "sectionCover");

    public static final List<String> pageboxTypes = JavaUtil.toList("pageboxList", "pageboxGrid",
            "pageboxSuggestedFollows", "recommendedTopics", "pageboxAddService", "pageboxCreateAccount",
            "pageboxFindFriends", "pageboxCarousel", "pageboxCompleteProfile");

    /**
     * Static flag shared by every instance. The next addPages run that completes clears it and
     * puts a synthetic rate-me item at the front of ungroupedItems.
     */
    public static final AtomicBoolean fetchInProgress = new AtomicBoolean();

    /**
     * Read once when the class loads; the scrubber is only built in TV mode.
     */
    static final boolean useScrubber = FlipboardApplication.instance.tvMode;

    /**
     * Static queue shared by every instance; addPages sends each new page through it alone, so
     * pages are added one at a time.
     */
    static final OneByOne<Pair<Group, FlippingContainer.ChildGenerator>> pagesQueue = new OneByOne<>();

    /**
     * Any message posted here makes each fragment that has a view refresh all its page containers.
     * The subscription is made in onCreateView and bound to the fragment's lifecycle.
     */
    public static RxBus<DetailActivitySnapshotMessage, Enum> detailSnapshotBus = new RxBus<>();

    /**
     * Created lazily by ensureAdManager under lock, and stays null for local sections.
     */
    FLAdManager adManager;
    boolean ownedSection;
    /**
     * Referral tag sent with the enter and viewed events; logViewed replaces it with its argument
     * after each viewed event.
     */
    String navFrom;
    /**
     * Set when a forced reload starts. processNewItems reads and clears it, and when the reloaded
     * list held only known items it shows either a new cover or a refresh toast.
     */
    boolean reloadPending;
    /**
     * Set when a fetch is started from this fragment. processNewItems clears it, passes it to
     * addPages as the toast flag, and uses it to keep needsRefresh unset when a gap appears.
     */
    boolean refreshPending;
    /**
     * Cover item last shown by showSectionCover; compared with the section's cover so that an
     * unchanged cover is not rebuilt.
     */
    public FeedItem lastCoverItem;
    /**
     * Carousel item currently shown as the profile cover at page 0.
     */
    public FeedItem currentCoverItem;
    /**
     * True when either third-party launch extra was set; it forces the navFrom value and is passed
     * on to pages.
     */
    boolean openedFromThirdParty;
    /**
     * Synthetic items from the debug add-items menu entry; processNewItems and maybeLoadMore put
     * them ahead of the section's items.
     */
    ArrayList<FeedItem> debugItems;
    boolean tabRoot;
    /**
     * Page index passed in the arguments, -1 when absent.
     */
    int initialPageIndex;
    /**
     * Set once the initial page index has been applied to the first pages added.
     */
    boolean initialPageApplied;
    /**
     * A popup the next touch on the pages dismisses.
     */
    PopupWindow touchDismisser;
    /**
     * Set when a flip starts while the hint overlay is up.
     */
    boolean hintShown;
    FlipTransitionViews.HopTask hopTask;
    /**
     * Root view made in onCreateView that holds flipViews; showPage adds the hint overlay to it
     * and hidePage removes it again.
     */
    private ViewGroup container;
    /**
     * Volatile because ensureAdManager reads it outside the lock before checking it again inside.
     */
    private volatile Observer<FLAdManager, FLAdManager.Message, Ad> adObserver;
    /**
     * True for owned sections or sections that mark items read on flip; markPageRead does nothing
     * while it is false.
     */
    private boolean markPagesRead;
    private Observer<Section, Section$Message, Object> sectionObserver;
    private boolean profileShown;
    /**
     * Start of the current view period, set by showPage.
     */
    private long resumeTime;
    /**
     * End of the last view period, set by logViewed; showPage uses it to decide on an automatic
     * reload.
     */
    private long pauseTime;
    /**
     * Active time reported back by detail screens in activity results; added to time_spent, then
     * reset.
     */
    private long extraActiveTime;
    /**
     * Flips collected from flipViews, including flips on views that were since destroyed; reported
     * and reset by logViewed.
     */
    private int flipCount;
    /**
     * Item flagged as preselected; onViewCreated or addPages opens it directly instead of leaving
     * it on a page.
     */
    private FeedItem pendingItem;
    private boolean loadingPageShown;
    // a gap means that some pages are available but not paged in (usually the result of a refresh).
    private int gapIndex;
    /**
     * gapIndex is the number of groups kept before the gap. addGroupAt moves it forward for groups
     * inserted at or before it, and maybeLoadMore drops the pages from it onward once the reader
     * is before it.
     */
    private boolean hasGap;
    /**
     * Used by onCreate in place of a missing bundle, then cleared so it is used only once.
     */
    private Bundle savedState;
    /**
     * Density override at creation; compared when the settings screen returns to decide whether
     * the section must be reopened.
     */
    private String initialProminence;
    private String source;
    private Observer<AppStateHelper, AppStateHelper$Message, Activity> appStateObserver;
    /**
     * Time at which onPause ran during a view period, or 0 when no pause is open.
     */
    private long pauseStart;
    /**
     * Paused time within the current view period; logViewed subtracts it from the visible time and
     * resets it.
     */
    private long backgroundTime;
    /**
     * Deferred ad insertions. processNewItems runs them after a load-more adds items, and drops
     * them on a full reload.
     */
    LinkedList<Runnable> pendingActions;
    /**
     * Invite carried by an ACCEPT_INVITE message, held until the update ends.
     */
    Invite invite;
    /**
     * Button whose background is reset when request 20023 returns.
     */
    View toolbarButton;
    /**
     * One Group per page, kept at the same index as the matching page in flipViews. It is wrapped
     * for single-thread use and copied before any background work reads it.
     */
    ListSingleThreadWrapper<Group> groups;
    /**
     * Items from a refresh that left a gap. addPages groups these first, into a new list rather
     * than after the existing groups.
     */
    ListSingleThreadWrapper<FeedItem> pendingItems;
    /**
     * Items waiting to be grouped into pages, in feed order.
     */
    ListSingleThreadWrapper<FeedItem> ungroupedItems;
    /**
     * Full item list from the last processNewItems run, used to tell a load-more from a new list.
     */
    ListSingleThreadWrapper<FeedItem> knownItems;
    /**
     * Copy-on-write, so it can be copied for the grouping thread and iterated while entries are
     * removed.
     */
    ListSingleThreadWrapper<SidebarGroup> sidebarGroups;
    public Section section;
    /**
     * Page the reader is on; set through setCurrentPageIndex so that a gap check follows each
     * change.
     */
    int currentPageIndex;
    LoadingPage loadingPage;
    SectionScrubber scrubber;
    public FlipTransitionViews flipViews;
    HintOverlayView hintOverlay;
    boolean analyticsTrackedViewProfileCover;
    public Observer<FLAudioManager, FLAudioManager$AudioMessage, Object> audioObserver;
    FlipboardManager flipboardManager = FlipboardManager.instance;
    // These members are shared between different threads. To access them, take a lock on lock
    private final Object lock = new Object();
    /**
     * Items opened since the last viewed event.
     */
    private int tapCount = 0;
    /**
     * Atomic because it is handed to page builders; reported as number_items and reset in
     * logViewed.
     */
    AtomicInteger itemCount = new AtomicInteger(0);
    /**
     * Set when a full reload leaves a gap that did not come from a user refresh.
     */
    boolean needsRefresh = false;
    // For logging the viewed event
    private AtomicBoolean sectionViewed = new AtomicBoolean(false);
    /**
     * Opens the first item on the current page whose type is in sectionItemTypes; taps are ignored
     * while the manager is busy or there is no view.
     */
    View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (flipboardManager.isBusy() || flipViews == null) {
                return;
            }
            int index = flipViews.getCurrentViewIndex();
            if (index >= 0 && index < groups.size()) {
                for (FeedItem item : groups.get(index).items) {
                    if (item.type != null && sectionItemTypes.contains(item.type)) {
                        openItem(item, view, false);
                        break;
                    }
                }
            }
        }
    };
    /**
     * Click handler bound to each page's toolbar.
     */
    View.OnClickListener titleClickListener = new SectionFragment$1(this);
    /**
     * Set only outside internal builds, so those builds report a size mismatch once per fragment.
     */
    private boolean sizeMismatchReported = false;
    /**
     * Lets only one addPages pipeline run at a time; addPages clears it when a run ends, completes
     * or fails.
     */
    final AtomicBoolean addingPages = new AtomicBoolean();
    public final FLAudioManager audioManager;

    /**
     * Retained, so groups, item lists and counters survive configuration changes along with the
     * fragment instance.
     */
    public SectionFragment() {
        setRetainInstance(true);
        this.audioManager = flipboardManager.getAudioManager();
    }

    /**
     * Shows the item options sheet for a long-pressed item. It returns false and leaves the press
     * unhandled while the manager is busy, without a view, during a flip, or before the activity
     * has resumed its fragments; otherwise it logs the press and returns true.
     */
    @Override
    public boolean onLongClick(View v) {
        FlipTransitionBase flipTransition = flipViews;
        if (flipboardManager.isBusy() || flipTransition == null || flipTransition.getRunningFlips() > 0) {
            return false;
        }
        FlipboardActivity activity = (FlipboardActivity) getActivity();
        if (activity == null || !activity.fragmentsResumed) {
            return false;
        }
        UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.general)
                .set(UsageEvent.CommonEventData.type, UsageEvent.EventAction.long_click)
                .set(UsageEvent.CommonEventData.section_id, section.tocSection.remoteid)
                .submit();
        final FeedItem item = ((SectionViewHolder) v).getItem();
        MenuSheetView debugMenuSheet = null;
        // In developer mode a debug menu is attached to the sheet.
        if (FlipboardManager.instance.developerMode) {
            if (v instanceof SectionViewHolder) {
                debugMenuSheet = new MenuSheetView(getContext(), MenuSheetView.MenuType.LIST, null,
                        new MenuSheetView.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                // Only entry 5, the duplicate check, acts in this listener; the
                                // other entries just return true.
                                if (menuItem.getItemId() == 5) {
                                    checkDuplicates();
                                }
                                return true;
                            }
                        });
                Menu menu = debugMenuSheet.getMenu();
                menu.add(Menu.NONE, 0, Menu.NONE, "JSON Explorer");
                menu.add(Menu.NONE, 1, Menu.NONE, "Redo page and print scores to device log");
                menu.add(Menu.NONE, 2, Menu.NONE, "Get score for current box");
                menu.add(Menu.NONE, 3, Menu.NONE, "Remeasure current page");
                menu.add(Menu.NONE, 4, Menu.NONE, "Pick layout");
                menu.add(Menu.NONE, 5, Menu.NONE, "Check duplicates");
                menu.add(Menu.NONE, 6, Menu.NONE, "Preview share package");
                debugMenuSheet.updateMenu();
            }
        }
        ItemOptionsSheet.show((FlipboardActivity) getActivity(), section, item,
                "layout", debugMenuSheet, new SectionFragment$2(this, v, item));
        return true;
    }

    /**
     * Packs the launch values under the keys that onCreate reads back.
     */
    public static SectionFragment newInstance(String sectionId, boolean launchedFromSamsung, boolean launchedFromFlamed, int initialPageIndex, String from) {
        SectionFragment fragment = new SectionFragment();
        Bundle args = new Bundle();
        args.putBoolean("extra_launched_from_samsung", launchedFromSamsung);
        args.putBoolean("launched_by_sstream", launchedFromFlamed);
        args.putString("extra_section_id", sectionId);
        args.putString("source", from);
        args.putInt("extra_initial_page_index", initialPageIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Taken first, so an owned section's openTime marks the moment creation began.
        long start = SystemClock.elapsedRealtime();
        // A stored state stands in for a missing bundle once and is then dropped.
        if (savedInstanceState == null && savedState != null) {
            savedInstanceState = savedState;
            savedState = null;
        }
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        String sid = args.getString("extra_section_id");
        this.section = FlipboardManager.instance.user.findSection(sid);
        this.openedFromThirdParty = (args.getBoolean("extra_launched_from_samsung") || args.getBoolean("launched_by_sstream"));

        // Registered before the null-section return below, so onDestroy removes it
        // unconditionally.
        appStateObserver = new Observer<AppStateHelper, AppStateHelper$Message, Activity>() {
            @Override
            public void onNotify(AppStateHelper observable, AppStateHelper$Message message, Activity arg) {
                // Only pauses of this fragment's activity count; addPausedTime moves the time
                // since onPause into backgroundTime.
                if (arg == getActivity()) {
                    addPausedTime();
                }
            }
        };
        AppStateHelper.getInstance().addObserver(appStateObserver);

        // Without the section there is nothing to show: the activity closes and the rest of setup,
        // the section observer included, is skipped.
        if (this.section == null) {
            getActivity().finish();
            Log.mainLog.info("Opened section fragment, but could not find the Section. sid: %s", sid);
            return;
        }

        // This local shadows the field, which is set from it further down.
        boolean ownedSection = section.isOwnedBy(FlipboardManager.instance.user);
        // Only owned sections record open tracking and open time.
        if (ownedSection) {
            section.openTracked.set(true);
            section.openTime = start;
        }
        initialPageIndex = args.getInt("extra_initial_page_index", -1);
        FlipboardManager.RootScreenStyle style = FlipboardManager.getRootScreenStyle();
        // The tab root style applies only to owned sections.
        tabRoot = ownedSection && style == FlipboardManager.RootScreenStyle.TAB;

        // Cleared so the first item update counts as a full list, because the observer passes
        // !fillingGap as wasPageEmpty.
        section.fillingGap = false;
        initialProminence = section.getProminenceOverrideType();

        groups = new ListSingleThreadWrapper<>(new ArrayList<Group>(50));
        knownItems = new ListSingleThreadWrapper<>(new ArrayList<FeedItem>(50));
        pendingItems = new ListSingleThreadWrapper<>(new LinkedList<FeedItem>());
        ungroupedItems = new ListSingleThreadWrapper<>(new LinkedList<FeedItem>());
        sidebarGroups = new ListSingleThreadWrapper<>(new CopyOnWriteArrayList<SidebarGroup>());
        // Read marking applies to owned sections or to sections that ask for it.
        markPagesRead = ownedSection || section.markReadOnFlip;
        this.ownedSection = ownedSection;

        // Snapshot of the cached items. All of them become known, but items without an id are
        // never queued for grouping.
        List<FeedItem> knownItems = section.items != null ? new ArrayList<>(section.items) : Collections.<FeedItem>emptyList();
        for (FeedItem item : knownItems) {
            this.knownItems.add(item);
            if (item.id != null) {
                this.addUngroupedItem(item);
            }
        }

        // Restore state
        if (savedInstanceState != null && savedInstanceState.containsKey("grouped_items")) {
            // Set before any groups exist; maybeLoadMore does nothing here unless a gap is
            // flagged.
            setCurrentPageIndex(savedInstanceState.getInt("current_view_index"));
            List<Group> grouped = savedInstanceState.getParcelableArrayList("grouped_items");
            for (Group group : grouped) {
                // Groups that fail isValid are logged and skipped.
                if (!group.isValid()) {
                    Log.mainLog.error("Restored group is not valid, skipping");
                    continue;
                }
                // Add group.
                this.addGroup(group);

                // Remove any items found on the group from ungrouped items.
                this.removeGroupItems(group);

                // Remove any side bar group for this page.
                if (group.sidebarGroup != null) {
                    // Iterating a copy-on-write list walks a snapshot, so removing inside the loop
                    // is allowed; the break stops at the first sidebar group for the same page.
                    for (final SidebarGroup sidebarGroup : this.sidebarGroups) {
                        if (sidebarGroup.samePage(group.sidebarGroup)) {
                            this.sidebarGroups.remove(sidebarGroup);
                            break;
                        }
                    }
                }
            }
        }
        this.sectionObserver = new Observer<Section, Section$Message, Object>() {
            @Override
            public void onNotify(final Section changedSection, Section$Message message, final Object arg) {
                // Full item lists, and an invite the update brought. The work hops to the UI
                // thread because processNewItems asserts it runs there.
                if (message == Section$Message.ACCEPT_INVITE) {
                    // acted on once the update has ended
                    invite = (Invite) arg;
                } else if (message == Section$Message.END_UPDATE && invite != null) {
                    // The invite goes to a UI-thread task and is cleared, so each update acts on
                    // at most one invite.
                    flipboardManager.runOnUiThread(new SectionFragment$9(SectionFragment.this, invite));
                    invite = null;
                } else if (message == Section$Message.ItemsChanged && arg instanceof List) {
                    // processNewItems asserts the main thread, so the list is handled in a posted
                    // task.
                    flipboardManager.runOnUiThread(new Runnable() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void run() {
                            // The posted task may run after the fragment is detached.
                            if (!isAdded()) {
                                return;
                            }
                            // Copied because processNewItems changes its list (debug items are
                            // prepended and a leading group may be removed). wasPageEmpty is true
                            // unless the update loaded more or the section is filling a gap.
                            processNewItems(new ArrayList<>((List<FeedItem>) arg), !changedSection.fillingGap);
                            // The loading indicator follows whether the section is still fetching.
                            setLoadingState(changedSection.inProgress.get());
                        }
                    });
                }
            }
        };
        section.addObserver(sectionObserver);

        source = args.getString("source");
        // navFrom comes from the launch source, but a third-party launch overrides it.
        if (source != null) {
            navFrom = UsageHelper.getNavFrom(source);
        }
        if (openedFromThirdParty) {
            navFrom = "samsung_my_magazine";
        }

        // The upgrade check is scheduled only on Wi-Fi and only until it has run once.
        if (!FlipboardUtil.hasCheckedForUpgrade() && NetworkManager.instance.isOnWifi()) {
            ((FlipboardActivity) getActivity()).scheduleForceUpgradeCheck();
        }

        // For services with a company account, a follow prompt may show, and the usage count grows
        // by one on every open.
        ConfigService configService = flipboardManager.getConfigService(section.getService());
        if (configService.flipboardCompanyAccountUserId != null) {
            if (SocialHelper.shouldPromptFollow(configService)) {
                SocialHelper.showFollowDialog((FlipboardActivity) getActivity(), configService);
            }
            SocialHelper.incrementUsageCount(configService.id);
        }
    }

    /**
     * Returns the hint target found by the current page when that page implements the selector, or
     * null when there is no view, no page or no selector.
     */
    @Override
    public final View findHintTarget(@HintState$HintType String h) {
        FlipTransitionViews activeFlipViews = flipViews;
        if (activeFlipViews == null) {
            return null;
        }

        FlippingContainer container = activeFlipViews.getCurrentView();
        if (container == null) {
            return null;
        }

        View page = container.getChild();
        if (page instanceof HintOverlayView$HintTargetSelector) {
            return ((HintOverlayView$HintTargetSelector) page).findHintTarget(h);
        }
        return null;
    }

    @Override
    public final void showPage(boolean isUserVisible) {
        // Opens a timed view period, may start an automatic reload, and shows the flip hint when
        // asked.
        super.showPage(isUserVisible);

        if (section == null) {
            FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "section_null_in_being_session");
        } else if (sectionViewed.compareAndSet(false, true)) {
            resumeTime = SystemClock.elapsedRealtime();
            // pauseTime stays 0 until a previous period was closed. The config interval is in
            // seconds: with 600, an absence of 660,000 ms exceeds 600,000 and triggers a fetch.
            if (pauseTime > 0) {
                long viewInterval = resumeTime - pauseTime;
                long refreshInterval = FlipboardManager.instance.getConfig().AutomaticReloadMinimumTimeIntervalAway * 1000L;
                // fetch returns true only when it started a fetch; only then do the progress
                // dialog and the flags change.
                if (viewInterval > refreshInterval && section.fetch(false, (Callback) null, (Bundle) null)) {
                    showFetchProgress();
                    // reloadPending false means no refresh toast for an unchanged list, while
                    // refreshPending true still marks the refresh as one the user sees.
                    reloadPending = false;
                    refreshPending = true;
                }
            }
            UsageEvent usageEvent = UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.section)
                    .set(UsageEvent.CommonEventData.section_id, section.tocSection.remoteid)
                    .set(UsageEvent.CommonEventData.partner_id, section.meta.partnerId)
                    .set(UsageEvent.CommonEventData.ad_type, section.adType)
                    .set(UsageEvent.CommonEventData.referring_section_id, section.referringSectionId)
                    .set(UsageEvent.CommonEventData.nav_from, navFrom)
                    .set(UsageEvent.CommonEventData.item_density_override, section.getProminenceOverrideType())
                    .set(UsageEvent.CommonEventData.type, section.tocSection.feedType)
                    .set(UsageEvent.CommonEventData.method, "self");
            // ad_id is sent only for sections reached from an ad.
            if (section.adId > 0) {
                usageEvent.set(UsageEvent.CommonEventData.ad_id, section.adId);
            }
            // Paywall status and access level are added only for services with a paywall.
            if (Account.hasPaywall(section.getService())) {
                User user = FlipboardManager.instance.user;
                usageEvent.set(UsageEvent.CommonEventData.partner_paywall_status, user.getEntitlementState(section.getService()));
                usageEvent.set(UsageEvent.CommonEventData.partner_paywall_access_level, user.getSubscriptionLevel(section.getService()));
            }
            usageEvent.submit();

            // Ads start only for non-local sections that already have built pages.
            if (flipViews != null && !section.isLocal && !groups.isEmpty()) {
                int viewIndex = flipViews.getCurrentViewIndex();
                ensureAdManager(viewIndex);
                notifyAdImpression(viewIndex);
            }
        }

        HintManager hintManager = HintManager.getInstance();

        // The hint needs the app not yet marked as started and the hint manager's approval.
        boolean needFlip = !FlipboardApplication.appStarted && hintManager.shouldShowFlipHint();
        if (needFlip) {
            // The overlay and its flip-event subscription are made once per view. The subscription
            // ends at DESTROY_VIEW and onDestroyView clears hintOverlay, so a new view builds both
            // again.
            if (hintOverlay == null) {
                hintOverlay = new HintOverlayView(getContext());

                Observable observable = FlipUtil.eventBus.events(new FlipUtil.Message[] {
                        FlipUtil.Message.FLIP_STARTED,
                        FlipUtil.Message.FLIPS_IDLE,
                })
                        .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY_VIEW))
                        .subscribeOn(AndroidSchedulers.mainThread());
                observable.subscribe(new ObserverAdapter<FlipUtil.FlipEvent>() {
                    @Override
                    public void onNext(FlipUtil.FlipEvent event) {
                        // The first flip start hides the hint and records that it was shown.
                        if (hintOverlay != null && event.message == FlipUtil.Message.FLIP_STARTED) {
                            hintShown = true;
                            hintOverlay.hide();
                        }
                    }
                });
            }

            // Added on each showPage; hidePage removes it again.
            container.addView(hintOverlay);

            hintOverlay.show(this, section);
        }
    }

    @Override
    public final void hidePage(boolean hideAll) {
        // Hiding a single tab closes the view period with "tab" as the next navFrom; hiding all
        // pages sends no viewed event here.
        if (!hideAll) {
            logViewed("tab");
        }
        if (hintOverlay != null) {
            hintOverlay.hide();
            container.removeView(hintOverlay);
        }
        super.hidePage(hideAll);
    }

    /**
     * Sends the profile event at most once per fragment, and only for profile sections.
     */
    final void logProfileShown() {
        if (!profileShown && section.isProfile()) {
            profileShown = true;

            UsageEvent event = UsageEvent.create(UsageEvent.EventAction.show_user_profile, UsageEvent.EventCategory.section);
            event.set(UsageEvent.CommonEventData.section_id, section.tocSection.remoteid);
            String type;
            boolean hasMagazines = false;
            // A sidebar group whose id contains magazine or contributor and that has items counts
            // as having magazines. Example: the user's own profile with one non-empty magazine
            // group gives self_with_magazines.
            if (section.sidebarGroups != null) {
                for (SidebarGroup group : section.sidebarGroups) {
                    if ((group.groupId.contains("magazine") || group.groupId.contains("contributor"))
                            && group.getItems().size() > 0) {
                        hasMagazines = true;
                        break;
                    }
                }
            }
            if (hasMagazines) {
                if (section.isOwnProfile()) {
                    type = "self_with_magazines";
                } else {
                    type = "other_with_magazines";
                }
            } else {
                if (section.isOwnProfile()) {
                    type = "self_without_magazines";
                } else {
                    type = "other_without_magazines";
                }
            }
            event.set(UsageEvent.CommonEventData.type, type);
            if (navFrom != null) {
                event.set(UsageEvent.CommonEventData.nav_from, navFrom);
            }
            event.submit();
        }
    }

    /**
     * Removes a finished group's items from ungroupedItems. When the group's franchise item was
     * itself queued, removing it ends the work and the group's own items are left in place.
     */
    private void removeGroupItems(Group group) {
        if (group.franchiseMeta != null && ungroupedItems.remove(group.franchiseMeta.item)) {
            return; // Already removed.
        }
        // remove individually.
        for (FeedItem item : group.items) {
            // A list item stands for the items that refer to it, so those are removed instead of
            // the list itself.
            if (item.isType("list")) {
                ungroupedItems.removeAll(item.referredByItems);
            } else {
                ungroupedItems.remove(item);
            }
        }
    }

    /**
     * Adds one item to ungroupedItems if it is not muted, not already grouped or queued, of an
     * allowed type, and valid.
     */
    private void addUngroupedItem(FeedItem item) {
        // Preselected items are remembered even when they end up muted or skipped.
        if (item.preselected) {
            pendingItem = item;
        }
        if (flipboardManager.user.isItemMuted(item, section.tocSection.remoteid)) {
            return;
        }
        boolean inGroups = false;
        // An item counts as grouped if a group holds it or uses it as its franchise item.
        for (Group group : groups) {
            if (group.items.contains(item)) {
                inGroups = true;
            } else if (group.franchiseMeta != null) {
                if (group.franchiseMeta.item != null && group.franchiseMeta.item.equals(item)) {
                    inGroups = true;
                }
            }
        }
        boolean inUngrouped = ungroupedItems.contains(item);
        if (inUngrouped) {
            templateLog.warn("Duplicate item in ungrouped items: %s", item);
        }
        // The type check is case-insensitive against ungroupedItemTypes.
        if (!(inGroups || inUngrouped) && (item.type != null
                && (ungroupedItemTypes.contains(item.type.toLowerCase())))
                && ItemUtil.isValid(item)) {
            ungroupedItems.add(item);
        }
        // Developer builds report each duplicate with the group count and where it was found.
        if ((inGroups || inUngrouped) && FlipboardManager.instance.developerMode) {
            FlipboardUtil.reportError(new IllegalStateException("Duplicates detected"), FlipboardUtil$ErrorSeverity.INFO, "Number of groups: " + groups.size() + "\nDuplicate in grouped: " + inGroups + "\nDuplicate in ungrouped: " + inUngrouped);
        }
    }

    /**
     * Accepts a contributor invite and, on success, refetches the section on the UI thread; a
     * failure shows an error on the activity captured at the start.
     */
    final void acceptInvite(final Invite invite) {
        final FlipboardActivity activity = (FlipboardActivity) getActivity();
        // Without an activity nothing is sent or logged.
        if (activity == null) {
            return;
        }
        UsageEvent.create(UsageEvent.EventAction.accept_contributor_invite, UsageEvent.EventCategory.general)
                .set(UsageEvent.CommonEventData.section_id, section.tocSection.remoteid)
                .set(UsageEvent.CommonEventData.magazine_id, invite.magazineTarget)
                .submit();
        new Flap$AcceptContributorInviteRequest(flipboardManager, FlipboardManager.instance.user)
                .acceptInvite(invite.magazineTarget, invite.inviteToken, new Flap$TypedResultObserver<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> result) {
                        flipboardManager.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                section.fetch(false, (Callback) null, (Bundle) null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String message) {
                        FLToast.showError(activity, message);
                    }
                });
    }

    /**
     * Merges a new full item list from the section into the page state. With wasPageEmpty false
     * the list is treated as a load-more and only its new tail is queued; with true it is a full
     * list that may rebuild pages or open a gap. In both cases knownItems becomes the new list at
     * the end.
     */
    final void processNewItems(List<FeedItem> items, boolean wasPageEmpty) {
        // Every list touched here is a single-thread wrapper used from the main thread.
        FlipboardUtil.assertOnMainThread("processNewItems");
        // Put debug items first
        if (debugItems != null) {
            // Debug items go first, so they lead the list and are also part of knownItems.
            items.addAll(0, debugItems);
        }

        // Flatten first group if it is an actual collection of items
        if (!items.isEmpty() && items.get(0) != null && items.get(0).isGroup()
                && section.isProfile() && !section.hasCarouselItem()) {
            // On a profile without a carousel item, a leading group item is replaced by its
            // children: [G(a, b), c] becomes [a, b, c], and an empty group simply disappears.
            FeedItem group = items.remove(0);
            if (group.items != null && !group.items.isEmpty()) {
                items.addAll(0, group.items);
            }
        }

        // Any result ends the fetch progress dialog.
        dismissFetchProgress();
        // Both flags are read once and cleared, so each fetch gives at most one toast.
        boolean notifyRefreshComplete = refreshPending;
        boolean showDebugToast = reloadPending;
        reloadPending = false;
        refreshPending = false;

        // Load-more path: the new list is expected to start with knownItems.
        if (!wasPageEmpty) {
            // Check known items to see if any need to be added
            int updateIndex = 0;
            // Counts the leading items that match knownItems. Known [a, b, c] and new [a, b, c, d,
            // e] give updateIndex 3, so d and e are new; a mismatch stops the count early and is
            // reported, and everything from that point on is treated as new.
            while (updateIndex < knownItems.size() && updateIndex < items.size()) {
                if (knownItems.get(updateIndex).equals(items.get(updateIndex))) {
                    updateIndex++;
                } else {
                    if (FlipboardManager.instance.developerMode) {
                        ExceptionHandler.saveException(new IllegalStateException("Mismatch between known items and new items"), new FlCrashListener());
                    } else {
                        FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "SectionFragment_mismatch_in_load_more");
                    }
                    break;
                }
            }

            if (updateIndex < items.size()) {
                // Add each new item
                List<FeedItem> newItems = items.subList(updateIndex, items.size());
                // Records whether any item passed the filter below.
                boolean added = false;
                for (FeedItem item : newItems) {
                    // Items without an id, muted items and section covers are not paged.
                    if (item.id != null && !section.isMuted(item) && !item.isSectionCover()) {
                        addUngroupedItem(item);
                        added = true;
                    }
                }

                if (added) {
                    // Deferred ad insertions run only now, when new items may give them room. The
                    // list is copied and cleared first because a retry that still lacks room adds
                    // itself back.
                    if (pendingActions != null) {
                        ArrayList<Runnable> pendings = new ArrayList<>(pendingActions);
                        pendingActions.clear();
                        for (Runnable r : pendings) {
                            r.run();
                        }
                    }
                    FlipboardUtil.assertOnMainThread("SectionFragment:needMorePages");
                    // More pages are built when fewer than three exist past the current one: with
                    // 10 groups and the reader on 7, 2 remain, so three more are added.
                    boolean morePages = flipViews != null && groups.size() - 1 - currentPageIndex < 3;
                    if (morePages) {
                        addPages(3, false, true);
                    } else {
                        setLoadingState(false);
                    }
                }
            } else if (notifyRefreshComplete && FlipboardManager.instance.developerMode) {
                FlipboardActivity activity = (FlipboardActivity) getActivity();
                activity.getToast().show(0, activity.getString(R.string.refresh_succeeded) + " oops");
            }
        } else {
            // A full list invalidates the positions that deferred ad insertions were waiting for.
            if (pendingActions != null) {
                pendingActions.clear();
            }
            // Either after a reset or the first load for a new service
            boolean known = true;
            // known turns false at the first item that is not in knownItems, and the loop stops
            // there.
            int confirmIndex = 0;
            while (confirmIndex < items.size() && known) {
                known = knownItems.contains(items.get(confirmIndex));
                confirmIndex++;
            }

            // Nothing is rebuilt when the sizes match and every item was known; the single & gives
            // the same result as && here because both sides are plain booleans.
            boolean allKnownItems = (items.size() == knownItems.size() & known);
            if (!allKnownItems) {
                // Existing pages are reworked one way on the first page and another way deeper in.
                if (!groups.isEmpty() && flipViews != null) {
                    // On the first page a cover page stays at index 0 and everything after it is
                    // rebuilt from the new list; without a cover every page is rebuilt.
                    if (currentPageIndex == 0) {
                        // A changed section cover replaces page 0 before the rest is rebuilt.
                        FeedItem sectionCover = section.coverItem;
                        if (sectionCover != null && !sectionCover.equals(lastCoverItem)) {
                            // if there is a new section_cover, show it.
                            showSectionCover();
                        }
                        FeedItem profileCover = section.carouselItem;
                        // A changed carousel item becomes a new profile cover group at index 0,
                        // and its page replaces the first page in place.
                        if (profileCover != null && !profileCover.equals(currentCoverItem)) {
                            currentCoverItem = section.carouselItem;
                            Group group = Grouper.createCoverGroup(section, currentCoverItem, Group.Type.PROFILE_COVER);
                            if (!groups.isEmpty()) {
                                // remove the existing
                                groups.remove(0);
                            }
                            addGroupAt(0, group);
                            SectionPage pageView = SectionViewAdapter.getPageForGroup((FlipboardActivity) getActivity(), section, group, itemCount, this, this, navFrom);
                            pageView.showProfileHeader();
                            pageView.setScrubber(scrubber);
                            pageView.setIsOpenedFromThirdParty(openedFromThirdParty);
                            pageView.bindToolbar(titleClickListener);
                            FlipUtil.initPage(pageView, userVisible, -getCurrentPageIndex());
                            pageView.applyItems();
                            flipViews.replaceFirstFlippable((FlippableChild) pageView);
                        }

                        // Drops every page after the cover, in groups and then in views, so both
                        // stay aligned.
                        int kept = section.hasCoverItem() || section.hasCarouselItem() ? 1 : 0;
                        // With a cover, groups [cover, p1, p2, p3] keep only the cover (kept is
                        // 1); without a cover, kept is 0 and every group goes.
                        groups.subList(kept, groups.size()).clear();

                        // Removing at index kept each time shifts the next page into that slot,
                        // until only the kept pages remain.
                        while (flipViews.getNumberOfPages() > kept) {
                            flipViews.removeFlippableAt(kept);
                        }
                        // Everything except the covers is queued again for grouping.
                        ungroupedItems.clear();
                        for (FeedItem item : items) {
                            if (!item.isSectionCover() && item != profileCover) {
                               addUngroupedItem(item);
                            }
                        }

                    } else {
                        // Remove the cover page
                        if (section.hasCoverItem() || section.hasCarouselItem()) {
                            // When the reader is past the first page, the cover page is removed
                            // from both lists.
                            groups.remove(0);
                            flipViews.removeFlippableAt(0);
                        }

                        // Filter out muted items before we show a gap
                        User user = FlipboardManager.instance.user;
                        // Muted or invalid items are left out of the gap.
                        int itemsSize = items.size();
                        for (int i = 0; i < itemsSize; i++) {
                            FeedItem item = items.get(i);
                            if (!user.isItemMuted(item, (String) null) && ItemUtil.isValid(item)) {
                                pendingItems.add(item); // Everything else goes into the pending section
                            }
                        }

                        // Mark where the gap is
                        ungroupedItems.clear();
                        // A gap from a background update, not from a user refresh, marks the
                        // section as needing a refresh.
                        if (!notifyRefreshComplete) {
                            needsRefresh = true;
                        }
                        // The gap starts at 0 and moves forward with each group added at or before
                        // it; maybeLoadMore later removes the pages from gapIndex on, once the
                        // reader is before it.
                        gapIndex = 0;
                        hasGap = true;
                        section.fillingGap = true; // So we can fill in the middle
                    }
                } else {
                    // Page is empty, just add them all
                    ungroupedItems.clear();
                    // No pages yet, so every item is simply queued.
                    for (FeedItem item : items) {
                        addUngroupedItem(item);
                    }
                }

                // Ad pages are removed and the ad manager restarted, because page indices change.
                clearAdPages();
                // Three pages are built. The refresh toast fires when this was a user refresh, and
                // the scrubber is moved when a new item appeared or the reader is past page 0.
                addPages(3, notifyRefreshComplete, !known || currentPageIndex != 0);
            }

            // After a reload that brought only known items, the user sees either the new cover or
            // a refresh toast.
            if (known && showDebugToast) {
                FeedItem sectionCover = section.coverItem;
                if (sectionCover != null && !sectionCover.equals(lastCoverItem)) {
                    // if there is a new section_cover, show it.
                    showSectionCover();
                } else {
                    FlipboardActivity activity = (FlipboardActivity) getActivity();
                    if (activity != null) {
                        activity.getToast().show(0, activity.getString(R.string.refresh_succeeded));
                    }
                }
            }
        }

        // Stored in full, debug items included, for the next comparison.
        knownItems.clear();
        knownItems.addAll(items);
    }

    /**
     * Back-to-top either reloads the section or flips to the first page, as the section asks; it
     * does nothing without pages.
     */
    public void onBackToTopClicked() {
        if (flipViews == null || flipViews.getFlippableViews() == null) {
            return;
        }
        if (section.reloadOnBackToTop) {
            reloadSection();
        } else {
            flipViews.flipToFirstPage();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Saves the built groups without ad pages, plus the page index adjusted to match; local
        // sections save nothing, so a restore finds no groups key.
        super.onSaveInstanceState(state);

        if (section.isLocal) {
            return;
        }

        // Save grouped items, leaving out ad pages.
        ArrayList<Group> newGroups = new ArrayList<>(this.groups);
        // Each ad at or before the current page shifts the index down by one. Groups [p0, ad, p1,
        // p2] with the reader on 3 save index 2, which is p2 in [p0, p1, p2]; the index never goes
        // below 0.
        int newCurrentViewIndex = currentPageIndex;
        Iterator<Group> iterator = newGroups.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            Group group = iterator.next();
            if (group.type == Group.Type.AD) {
                iterator.remove();
                if (index <= newCurrentViewIndex) {
                    if (newCurrentViewIndex > 0) {
                        newCurrentViewIndex--;
                    }
                }
            } else {
                // index counts the kept groups, which is the position each one will have once the
                // ads are removed.
                index++;
            }
        }
        state.putInt("current_view_index", newCurrentViewIndex);
        state.putParcelableArrayList("grouped_items", newGroups);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the page view and hooks up its flip events. The two bus subscriptions come first,
        // so they exist even when the section is missing.
        detailSnapshotBus.subject.lift(OperatorOnBackpressureBuffer.instance())
                .compose(BindTransformer.bindFragment(this))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object message) {
                        if (flipViews != null) {
                            flipViews.updateAllContainers();
                        }
                    }
                });

        flipboardManager.user.sectionBus.subject.lift(OperatorOnBackpressureBuffer.instance())
                .compose(BindTransformer.bindFragment(this))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object message) {
                        if (flipViews != null) {
                            flipViews.updateAllContainers();
                        }
                    }
                });

        // Without a section there is no view.
        if (section == null) {
            return null;
        }
        // The section id is recorded for crash reports.
        FlipboardManager.instance.crashInfo.lastSectionId = section.tocSection.remoteid;

        Context context = inflater.getContext();
        flipViews = new SectionTabletView(context, this);
        ((FlipboardActivity) getActivity()).setFlipTransition(flipViews);
        // Held in a final local so the callbacks below keep using this view even after flipViews
        // is cleared.
        final FlipTransitionViews flipTransition = flipViews;
        // One flip-event stream, buffered, bound to the fragment and observed on the main thread;
        // the subscriptions below each filter it.
        Observable observable = flipTransition.eventBus.subject
                .lift(OperatorOnBackpressureBuffer.instance())
                .compose(BindTransformer.bindFragment(this))
                .observeOn(AndroidSchedulers.mainThread());

        // When a flip is about to complete and ads are running, an ad page may be inserted.
        observable.filter(new Func1<FlipUtil.FlipEvent, Boolean>() {
            @Override
            public Boolean call(FlipUtil.FlipEvent event) {
                return event.message == FlipUtil.Message.FLIP_WILL_COMPLETE;
            }
        }).doOnNext(new Action1<FlipUtil.FlipEvent>() {
            @Override
            public void call(FlipUtil.FlipEvent event) {
                if (adManager != null && flipTransition.getCurrentViewIndex() >= 0) {
                    tryInsertAdPage(adManager);
                }
            }
        }).subscribe();

        // Moves the scrubber, then copies groups on the main thread and prefetches on a
        // computation thread from that copy, so the background work never reads groups.
        observable.filter(new Func1<FlipUtil.FlipEvent, Boolean>() {
            @Override
            public Boolean call(FlipUtil.FlipEvent event) {
                return event.message == FlipUtil.Message.FLIP_WILL_COMPLETE;
            }
        }).doOnNext(new Action1<FlipUtil.FlipEvent>() {
            @Override
            public void call(FlipUtil.FlipEvent event) {
                setScrubberPosition(flipTransition.getCurrentViewIndex());
            }
        }).map(new Func1<FlipUtil.FlipEvent, Pair<Integer, List<Group>>>() {
            @Override
            public Pair<Integer, List<Group>> call(FlipUtil.FlipEvent event) {
                return Pair.<Integer, List<Group>>create(event.index, new ArrayList<Group>(groups));
            }
        }).observeOn(Schedulers.computation()).doOnNext(new Action1<Pair<Integer, List<Group>>>() {
            @Override
            public void call(Pair<Integer, List<Group>> pair) {
                prefetchItems(pair.first, pair.second);
            }
        }).subscribe();

        // When a flip finishes, the page index is stored and, within three pages of the end, three
        // more are built: with 12 groups, landing on 9 meets 9 >= 9.
        Observable markRead = observable.filter(new Func1<FlipUtil.FlipEvent, Boolean>() {
            @Override
            public Boolean call(FlipUtil.FlipEvent event) {
                return event.message == FlipUtil.Message.FLIP_FINISHED;
            }
        }).doOnNext(new Action1<FlipUtil.FlipEvent>() {
            @Override
            public void call(FlipUtil.FlipEvent event) {
                setCurrentPageIndex(event.index);
                // within 3 pages of the end, 3 more are built
                if (event.index >= groups.size() - 3) {
                    addPages(3, false, true);
                }
            }
        }).doOnNext(new Action1<FlipUtil.FlipEvent>() {
            @Override
            public void call(FlipUtil.FlipEvent event) {
                updateScrubber();
            }
        });
        // The config delay is in seconds, so 2 gives 2,000 ms. The delay sits after the index and
        // page updates above, so only read marking waits, and it runs on the main thread.
        long delay = (long) FlipboardManager.instance.getConfig().MarkLastPageReadDelay * 1000L;
        markRead.lift(new OperatorDelay(delay, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()))
                .doOnNext(new Action1<FlipUtil.FlipEvent>() {
                    @Override
                    public void call(FlipUtil.FlipEvent event) {
                        // A copy of groups goes with the index, so the delayed mark reads the list
                        // as it was at that moment.
                        markPageRead(event.index, new ArrayList<>(groups));
                    }
                }).subscribe();

        // When flips go idle, the scrubber is set to the page shown.
        observable.doOnNext(new Action1<FlipUtil.FlipEvent>() {
            @Override
            public void call(FlipUtil.FlipEvent event) {
                if (event.message == FlipUtil.Message.FLIPS_IDLE) {
                    setScrubberPosition(flipTransition.getCurrentViewIndex());
                }
            }
        }).subscribe();

        // Returning false lets every touch pass on to the pages.
        this.flipViews.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // The scrubber is only built in TV mode.
        if (useScrubber) {
            this.scrubber = (SectionScrubber) View.inflate(context, R.layout.section_scrubber, null);

            String service = section.getService();
            // For one service the previous and next buttons are hidden.
            if (service != null && service.equals("nytimes")) {
                scrubber.hideItemButtons();
            } else {
                // set buttons for next/previous page
                scrubber.findViewById(R.id.button_previous).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moves one page back; nothing happens on the first page.
                        if (flipViews != null && flipViews.getCurrentViewIndex() > 0) {
                            flipViews.setCurrentViewIndex(flipViews.getCurrentViewIndex() - 1);
                        }
                    }
                });
                scrubber.findViewById(R.id.button_next).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moves one page forward; nothing happens on the last page.
                        if (flipViews != null && flipViews.getCurrentViewIndex() < flipViews.getNumberOfPages() - 1) {
                            flipViews.setCurrentViewIndex(flipViews.getCurrentViewIndex() + 1);
                        }
                    }
                });
            }

            scrubber.showCompose(User.isComposeEnabled());
            // The compose button does what the section_compose menu item does.
            scrubber.findViewById(R.id.section_compose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UsageHelper.createEvent("flip_compose").submit();
                    ActivityUtil.openComposer((FlipboardActivity) getActivity(), section.getMeta().profileSectionLink, section.tocSection.remoteid);
                }
            });
            // Cleared again in onDestroy.
            scrubber.setScrubberListener(this);
            scrubber.updateAudioControl();
            container.addView(scrubber);
        }

        // Three starts are possible: a preview item, no groups yet, or groups restored from saved
        // state.
        if (this.section.previewItem != null) {
            // The preview item is consumed, the loading page shown and a fetch started.
            this.section.consumeLocalItem();
            showLoadingPage();
            section.fetch(false, (Callback) null, (Bundle) null);
        } else if (this.groups.isEmpty()) {
            // There is no cached content, show loading state
            showLoadingPage();
            setLoadingState(true);

            // Non-local sections try to group two pages from the items taken in onCreate. Local
            // sections fetch when the last fetch is more than 600,000 ms (ten minutes) old, and
            // otherwise fetch on the next metadata change.
            if (!section.isLocal) {
                addPages(2, false, false);
            } else if (SystemClock.elapsedRealtime() - this.section.fetchStartTime > 600000L) {
                section.fetch(false, (Callback) null, (Bundle) null);
            } else {
                section.observeMetadata().filter(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean changed) {
                        return changed;
                    }
                }).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean changed) {
                        section.fetch(false, (Callback) null, (Bundle) null);
                    }
                });
            }

            // The profile event may fire now, at most once.
            logProfileShown();
            setScrubberPages(1);
        } else {
            // there are pages there, rebuild the ad pages
            final List<Group> restoredGroups = new ArrayList<>(this.groups);
            // Ad pages are rebuilt now from the saved ad assets, at their group's index, with null
            // for content groups; content pages are built once the section's items are observed.
            final List<SectionPage> adPages = new ArrayList<>(restoredGroups.size());
            FragmentActivity activity = getActivity();
            for (int i = 0; i < restoredGroups.size(); i++) {
                Group group = restoredGroups.get(i);
                if (group.type == Group.Type.AD) {
                    FLAdManager$AdAsset adAsset = group.adAsset;
                    if (adAsset.ad != null) {
                        SectionAdPage sectionAdPage = new SectionAdPage(activity, group, section, navFrom, adAsset.ad);
                        AdItemView adItemView = (AdItemView) View.inflate(activity, R.layout.add_item_for_section_page, null);
                        adItemView.setAdAsset(adAsset, AndroidUtil.getScreenWidth(), AndroidUtil.getUsableHeight((Context) activity), "layout");
                        sectionAdPage.addItemView(adItemView);
                        sectionAdPage.preloaded = true;
                        adPages.add(sectionAdPage);
                    }
                } else {
                    adPages.add(null);
                }
            }
            section.observeItems().subscribe(new Action1<Object>() {
                @Override
                public void call(Object ignored) {
                    // The view or the activity may be gone by the time the items arrive.
                    FlipboardActivity flipboardActivity = (FlipboardActivity) getActivity();
                    if (flipViews == null || flipboardActivity == null) {
                        return;
                    }
                    for (int i = 0; i < restoredGroups.size(); i++) {
                        // Ad pages already built are reused; every other group gets a new page and
                        // toolbar binding.
                        SectionPage page = i < adPages.size() ? adPages.get(i) : null;
                        if (page == null) {
                            page = SectionViewAdapter.getPageForGroup(flipboardActivity, section, restoredGroups.get(i), itemCount,
                                    SectionFragment.this, SectionFragment.this, navFrom);
                            page.bindToolbar(titleClickListener);
                        }
                        flipViews.addViewContainer(page);
                    }
                    // The scrubber is sized and positioned once the restored pages are in.
                    setScrubberPages(restoredGroups.size());
                    setScrubberPosition(currentPageIndex);
                }
            });
        }

        this.container = new FrameLayout(context);
        this.container.addView(flipViews);
        return this.container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // In TV mode the scrubber is brought to the front and hidden while an ad page is shown.
        if (useScrubber) {
            scrubber.bringToFront();
            if (flipViews.getChildViewAt(flipViews.getCurrentViewIndex()) instanceof SectionAdPage) {
                scrubber.setVisibility(View.INVISIBLE);
            } else {
                flipViews.getChildViewAt(flipViews.getCurrentViewIndex());
                scrubber.setVisibility(View.VISIBLE);
            }
        }

        // A preselected item opens straight into its detail screen, with the launch source as
        // referrer when known, and is then cleared.
        if (pendingItem != null) {
            FragmentActivity activity = getActivity();
            boolean hasAccess = ActivityUtil.canAccessItem((Context) activity, pendingItem);
            String navFrom = source != null ? source : "layout";
            Intent intent = ActivityUtil.createDetailIntent(activity, pendingItem.id, section.tocSection.remoteid, hasAccess, true, navFrom);
            intent.putExtra("extra_item_ids", new String[]{pendingItem.id});
            startItemActivity(intent, pendingItem, null);
            pendingItem = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Tears down the page view: reports its size, keeps its flip count, drops the ad observer
        // and records when the section was last viewed.
        if (flipViews != null) {
            int flipViewsWidth = flipViews.getWidth();
            int flipViewsHeight = flipViews.getHeight();
            // Size is reported only for a measured view.
            if (flipViewsWidth > 0 && flipViewsHeight > 0) {
                UsageEvent size = UsageHelper.createSizeEvent(flipViewsWidth, flipViewsHeight, "layout");
                if (size != null) {
                    size.submit();
                }
            }
            this.flipViews.setOnTouchListener(null);
            // Flips so far move into flipCount before flipViews is dropped.
            this.flipCount += flipViews.flipsPerformed;
            // Cleared so that callbacks still arriving see no view.
            flipViews = null;
            hintOverlay = null;
        }

        if (this.adManager != null && adObserver != null) {
            this.adManager.removeObserver(adObserver);
            adObserver = null;
        }

        if (section != null) {
            // Reset section cache time on exit
            section.fillingGap = false;
            section.lastViewedTime = SystemClock.elapsedRealtime();
            // Saved under one key per section id.
            flipboardManager.sharedPreferences.edit().putLong("last_viewed_" + section.tocSection.remoteid, section.lastViewedTime).apply();
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Removes the observers added in onCreate and ensureAdManager, discards the ad manager's
        // ads and closes any view period still open.
        super.onDestroy();
        AppStateHelper.getInstance().removeObserver(appStateObserver);
        if (this.section != null && sectionObserver != null)
            this.section.removeObserver(sectionObserver);
        if (audioManager != null && audioObserver != null)
            audioManager.removeObserver(audioObserver);

        if (this.adManager != null) {
            if (adObserver != null) {
                adManager.removeObserver(adObserver);
                adObserver = null;
            }
            // clear the ads at the end
            this.adManager.discardAd(-1, false);
        }
        if (scrubber != null) {
            // remove the scrubber's reference to 'this'
            scrubber.setScrubberListener(null);
        }
        // Closing here covers a fragment destroyed while still shown; logViewed ignores a period
        // that is already closed.
        logViewed((String) null);
    }

    /**
     * Closes the view period opened by showPage and sends the viewed event. The compare-and-set
     * makes a second call do nothing until showPage opens a new period.
     */
    public final void logViewed(String nextNavFrom) {
        if (sectionViewed.compareAndSet(true, false)) {
            pauseTime = SystemClock.elapsedRealtime();
            // Folds any open pause into backgroundTime first.
            addPausedTime();
            // Visible time excludes time in the background: resume at 10,000, pause at 70,000 and
            // 15,000 of background give 45,000 ms.
            long viewInterval = pauseTime - resumeTime - backgroundTime;
            backgroundTime = 0L;

            // Flips on the current view are added, then reset on the view so they are not counted
            // twice.
            if (flipViews != null) {
                flipCount += flipViews.flipsPerformed;
                flipViews.flipsPerformed = 0;
            }
            // flip_count reports one more than the flips counted.
            UsageEvent usageEvent = UsageEvent.create(UsageEvent.EventAction.viewed, UsageEvent.EventCategory.section)
                    .set(UsageEvent.CommonEventData.section_id, section.tocSection.remoteid)
                    .set(UsageEvent.CommonEventData.partner_id, section.meta.partnerId)
                    .set(UsageEvent.CommonEventData.item_density_override, section.getProminenceOverrideType())
                    .set(UsageEvent.CommonEventData.ad_type, section.adType)
                    .set(UsageEvent.CommonEventData.referring_section_id, section.referringSectionId)
                    .set(UsageEvent.CommonEventData.nav_from, navFrom)
                    .set(UsageEvent.CommonEventData.type, section.tocSection.feedType)
                    .set(UsageEvent.CommonEventData.layout_time_spent, viewInterval)
                    .set(UsageEvent.CommonEventData.tap_count, tapCount)
                    .set(UsageEvent.CommonEventData.number_items, itemCount.get())
                    .set(UsageEvent.CommonEventData.flip_count, flipCount + 1).set(UsageEvent.CommonEventData.method, "self");

            if (section.adId > 0) {
                usageEvent.set(UsageEvent.CommonEventData.ad_id, section.adId);
            }
            // Counters reset for the next period.
            tapCount = 0;
            itemCount.set(0);
            flipCount = 0;

            // Detail screen time is added. Only values from 0 to 43,200,000 ms (12 hours) are
            // sent; anything else is logged instead.
            long timeSpentMillis = viewInterval + extraActiveTime;
            if (timeSpentMillis <= 43200000L && timeSpentMillis >= 0L) {
                usageEvent.set(UsageEvent.CommonEventData.time_spent, timeSpentMillis);
            } else {
                Log.mainLog.error("time_spent in section is too high/low to be accurate");
                FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "invalid_time_spent_in_section");
            }
            extraActiveTime = 0L;

            // partner paywall info.
            if (Account.hasPaywall(section.getService())) {
                User user = FlipboardManager.instance.user;
                usageEvent.set(UsageEvent.CommonEventData.partner_paywall_status, user.getEntitlementState(section.getService()));
                usageEvent.set(UsageEvent.CommonEventData.partner_paywall_access_level, user.getSubscriptionLevel(section.getService()));
            }

            usageEvent.submit();

            // The given tag becomes navFrom for the next period.
            navFrom = nextNavFrom;
        }
    }

    /**
     * pauseStart 0 means no pause is open, so a pause is counted once, whichever of onResume, the
     * app-state observer or logViewed gets there first.
     */
    private void addPausedTime() {
        if (pauseStart > 0L) {
            backgroundTime += SystemClock.elapsedRealtime() - pauseStart;
            pauseStart = 0L;
        }
    }

    @Override
    public void onPause() {
        // Pauses count only during a view period.
        if (sectionViewed.get()) {
            pauseStart = SystemClock.elapsedRealtime();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        addPausedTime();
        super.onResume();

        Activity activity = getActivity();
        if (this.section != null) {
            final User user = flipboardManager.user;
            final Section s = this.section;
            // If the user no longer holds this section in either list, the activity closes.
            boolean contained = user.sections.contains(s) || user.transientSections.contains(s);

            if (!contained && activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Shows the contributor hint once: the extra is removed after showing, and the magazine name
     * falls back to a default title.
     */
    public static void showContributorHint(FlipboardActivity activity, Intent intent) {
        if (intent.getBooleanExtra("show_contributor_hint", false)) {
            FLAlertDialogFragment fragment = new FLAlertDialogFragment();
            fragment.message = Format.format(activity.getResources().getString(R.string.contribute_hint_message),
                    intent.getExtras().getString("show_contributor_hint_magazine_name", activity.getString(R.string.default_myMagazine_title_singular)));
            fragment.setPositiveButton(R.string.dialog_got_it_button);
            fragment.show(activity.getSupportFragmentManager(), "contribute_hint");
            intent.removeExtra("show_contributor_hint");
        }
    }

    /**
     * Same once-only pattern for the new-magazine hint.
     */
    public static void showNewMagazineHint(FlipboardActivity activity, Intent intent) {
        if (intent.getBooleanExtra("show_new_magazine_education", false)) {
            FLAlertDialogFragment fragment = new FLAlertDialogFragment();
            fragment.message = Format.format("%s\n\n%s", activity.getString(R.string.add_magazine_hint_learn_more), activity.getString(R.string.add_magazine_hint_flip_up));
            fragment.setPositiveButton(R.string.dialog_got_it_button);
            fragment.show(activity.getSupportFragmentManager(), "new_magazine_hint");
            intent.removeExtra("show_new_magazine_education");
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        // Handles taps on items. Section covers and untagged views do nothing, and ad click
        // tracking fires first; then sections open as sections, albums open their detail and all
        // other items go through openItem.
        if (FlipboardManager.instance.isBusy() || v == null || FlipboardManager.instance.isBusy()) {
            return;
        }

        FeedItem item = (FeedItem) v.getTag();
        if (item == null || item.isSectionCover()) {
            return;
        }

        if (item.flintAd != null) {
            // For a group ad the item's own click values are tracked; otherwise the ad's values
            // are.
            if (item.flintAd.item.isGroup()) {
                FLAdManager.trackClick(item.clickValue, item.clickTrackingUrls);
            } else {
                FLAdManager.trackClick(item.flintAd.click_value, item.flintAd.click_tracking_urls);
            }
        }

        if (item.isSection() && item.section != null && item.section.remoteid != null) {
            FeedSectionLink link = item.getDetailSectionLink();
            // A section not yet known is created from the link and added as transient, so it can
            // be opened.
            Section section = FlipboardManager.instance.user.findSection(link.remoteid);
            if (section == null) {
                section = new Section(link);
                FlipboardManager.instance.user.addTransientSection(section);
            }
            // Sections reached from an ad carry the ad id, the ad type and this section as
            // referrer for their usage events.
            if (item.flintAd != null) {
                section.adId = item.flintAd.ad_id;
                section.adType = UsageHelper.getAdType(item.flintAd);
                section.referringSectionId = this.section.tocSection.remoteid;
            }
            ActivityUtil.openSection(getActivity(), section, "section_item");
        } else if (item.isAlbum()) {
            SocialHelper.openItemDetail(item, (FlipboardActivity) getActivity(), "item-album");
        } else {
            openItem(item, v, false);
        }
    }

    private void openItem(FeedItem item, View v, boolean useSectionAsReferrer) {
        // Status items open comments and return without counting a tap.
        if (item.isStatus()) {
            SocialHelper.openComments(item, section, (FlipboardActivity) getActivity(), "layout_item");
            return;
        }
        // In TV mode or with the detail-to-detail setting, the intent carries the ids of every
        // visible item across all pages, in page order, so the detail screen can page through
        // them.
        if (FlipboardManager.instance.sharedPreferences.getBoolean("detail_to_detail_on_phone", false) || FlipboardApplication.instance.tvMode) {
            ArrayList<String> visibleIdentifiers = new ArrayList<>();
            // groupIndex follows the page index, used to find the built page for an album.
            int groupIndex = 0;
            for (Group group : groups) {
                for (FeedItem feedItem : group.items) {
                    if (feedItem.type == null || feedItem.isSection() || feedItem.isStatus()) {
                        continue;
                    } else if (feedItem.isAlbum()) {
                        FlipTransitionViews flipTransitionViews = flipViews;
                        if (flipTransitionViews != null) {
                            SectionPage page = (SectionPage) flipTransitionViews.getChildViewAt(groupIndex);
                            if (page != null) {
                                View albumView = page.viewHolders.get(0).getView();
                                if (albumView instanceof AlbumItemView) {
                                    AlbumItemView albumItemView = (AlbumItemView) albumView;
                                    SectionPageTemplate t = albumItemView.getAlbumTemplate();
                                    if (t != null && feedItem.items != null) {
                                        // An album adds only as many child ids as its template
                                        // shows: a 4-item template with 6 children adds the first
                                        // 4.
                                        int numberOfItems = Math.min(t.getNumberOfItems(), feedItem.items.size());
                                        for (int i = 0; i < numberOfItems; i++) {
                                            String id = feedItem.items.get(i).id;
                                            visibleIdentifiers.add(id);
                                        }
                                    }
                                }
                            }
                        }
                    } else if (feedItem.id != null) {
                        visibleIdentifiers.add(feedItem.id);
                    } else if (feedItem.referredByItems != null) {
                        for (FeedItem referred : feedItem.referredByItems) {
                            visibleIdentifiers.add(referred.id);
                        }
                    }
                }
                groupIndex++;
            }
            String[] itemIds = new String[visibleIdentifiers.size()];
            visibleIdentifiers.toArray(itemIds);
            Intent intent = ActivityUtil.createDetailIntent(getActivity(), item.id, section.tocSection.remoteid, false, true, "layout");
            intent.putExtra("extra_item_ids", itemIds);
            startItemActivity(intent, item, v);
        } else {
            if (item.isVideo()) {
                VideoUtil.playVideo(getActivity(), item, true);
            } else {
                FragmentActivity activity = getActivity();
                boolean hasAccess = ActivityUtil.canAccessItem((Context) activity, item);
                // The launch source is the referrer only when asked for; otherwise "layout" is
                // used.
                String navFrom = useSectionAsReferrer && source != null ? source : "layout";
                Intent intent = ActivityUtil.createDetailIntent(activity, item.id, section.tocSection.remoteid, hasAccess, true, navFrom);
                startItemActivity(intent, item, v);
            }
        }

        // Counted for the viewed event.
        tapCount++;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void startItemActivity(Intent intent, FeedItem item, View v) {
        if (adManager != null) {
            intent.putExtra("pages_since_last_ad", adManager.pagesShown);
        }
        // The scale-up animation from the tapped view runs only in TV mode, on Jelly Bean or
        // later, with a known view.
        if (FlipboardApplication.instance.tvMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && v != null) {
            Bundle options = ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight()).toBundle();
            ActivityUtil.startFeedItemWithOptions(getActivity(), item, section, intent, 20034, options);
        } else {
            ActivityUtil.startFeedItemForResult(getActivity(), item, section, intent, 20034);
            if (item.isImage()) {
                getActivity().overridePendingTransition(R.anim.activity_open_enter, 0);
            }
        }
    }

    /**
     * Static and given a copy of groups, so it can run off the main thread. It prefetches the
     * current page and the next five: with 20 groups and index 4, pages 4 to 9; a negative index
     * starts at 0.
     */
    static void prefetchItems(int currentPageIndex, List<Group> groupsCopy) {
        List<FeedItem> itemsToCache = new LinkedList<>();
        int end = Math.min(groupsCopy.size(), currentPageIndex + 6);
        for (int i = Math.max(0, currentPageIndex); i < end; i++) {
            Group group = groupsCopy.get(i);
            for (FeedItem item : group.items) {
                itemsToCache.add(item);
                // A referred item is prefetched along with the item that refers to it.
                if (item.refersTo != null) {
                    itemsToCache.add(item.refersTo);
                }
            }
        }
        if (itemsToCache.size() == 0) {
            return;
        }
        List<FeedItem> toPrefetch = new ArrayList<>(3);
        for (FeedItem item : itemsToCache) {
            // The primary item of each entry is what gets prefetched.
            FeedItem primaryItem = item.getPrimaryItem();
            toPrefetch.add(primaryItem);
        }
        FlipboardManager.instance.prefetch(toPrefetch);
    }

    /**
     * Stores the page index, then checks whether a gap ahead of it should be closed.
     */
    final void setCurrentPageIndex(int currentPageIndex) {
        FlipboardUtil.assertOnMainThread("SectionFragment:setCurrentViewIndex");
        this.currentPageIndex = currentPageIndex;
        maybeLoadMore();
    }

    /**
     * When a gap lies ahead of the reader and no flip is running, drops every page from gapIndex
     * on and pages in the section's current items as a load-more.
     */
    final void maybeLoadMore() {
        FlipboardUtil.assertOnMainThread("SectionFragment:tryNukeOldPages");
        List<FeedItem> knownItems = section.items;
        FlipTransitionViews flipTransitionViews = flipViews;
        // Example: gapIndex 5, 8 groups and the reader on 2: pages 7, 6 and 5 are removed from
        // both lists, leaving 5.
        if (knownItems != null && hasGap && gapIndex > currentPageIndex && flipTransitionViews != null && flipTransitionViews.getRunningFlips() == 0) {
            templateLog.info("Section had a gap before index " + gapIndex + ", nuking " + (groups.size() - gapIndex) + " pages");
            hideLoadingPage();
            // Remove any groups that come after the gap
            while (groups.size() > gapIndex) {
                templateLog.info("Removing page at index " + (flipTransitionViews.getNumberOfPages() - 1));
                // Views and groups are removed from the end together; if the views run out first,
                // the section is reset through SectionActivity instead.
                if (flipTransitionViews.getNumberOfPages() > 0) {
                    flipTransitionViews.removeFlippableAt(flipTransitionViews.getNumberOfPages() - 1);
                    groups.remove(groups.size() - 1);
                } else {
                    FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "fewer_flippable_views_than_groups_when_nuking");

                    // We're already at the gap. Reset instead.
                    if (getActivity() instanceof SectionActivity) {
                        SectionActivity sectionActivity = (SectionActivity) getActivity();
                        sectionActivity.showSection(section.tocSection.remoteid, "reset");
                    }
                    return;
                }
            }
            checkViewCount("nuking");
            templateLog.info("Pages left after nuke: " + groups.size());
            hasGap = false;
            gapIndex = 0;
            // Debug items lead, as they do in processNewItems.
            List<FeedItem> newItems = new ArrayList<>(); // Just add all the ungrouped stuff
            if (debugItems != null) {
                newItems.addAll(debugItems);
            }
            newItems.addAll(knownItems);
            // Processed as a load-more, so only items past the prefix shared with knownItems are
            // queued.
            processNewItems(newItems, false);
            section.fillingGap = false;

            // If fetching more gave us some new items, page in more
            if (!ungroupedItems.isEmpty()) {
                // Pages are built from whatever was queued; with nothing queued, more items are
                // fetched.
                addPages(3, false, true);
            } else {
                // Fetch more items and try again
                section.fetchMore(false, (String) null, (Bundle) null);
            }
        }
    }

    /**
     * Reports when page views and groups differ in count. Internal builds save an exception report
     * each time; other builds log one usage event per fragment.
     */
    final void checkViewCount(String condition) {
        if (flipViews.getNumberOfPages() != groups.size() && !sizeMismatchReported) {
            if (FlipboardManager.instance.isInternalBuild) {
                Exception e = new IllegalStateException("Size mismatch: Views are " + flipViews.getNumberOfPages() + " and Groups are " + groups.size() + " after " + condition);
                e.fillInStackTrace();
                ExceptionHandler.saveException(e, new FlCrashListener());
            } else {
                FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "different_number_of_views_than_groups_after_" + condition);
                sizeMismatchReported = true;
            }
        }
    }

    /**
     * Marks the page's unread readable items, and its franchise item, as read. Nothing happens
     * unless read marking is on for this section, and the final call with a null item runs
     * whenever it is on, even for an index out of range.
     */
    public final void markPageRead(int index, List<Group> groupsCopy) {
        if (markPagesRead) {
            if (index >= 0) {
                templateLog.debug("Marking page %d as read", index);
            }
            FlipTransitionViews flipTransitionViews = flipViews;
            if (index >= 0 && index < groupsCopy.size() && flipTransitionViews != null) {
                Group group = this.groups.get(index);
                for (FeedItem item : group.items) {
                    if (item.canRead && !item.isRead) {
                        FlipboardManager.instance.markItemRead(section, item);
                    }
                }

                // Mark item covered by group (if any) as read
                Group current = groupsCopy.get(index);
                FeedItem itemToMarkRead = current.franchiseMeta == null ? null : current.franchiseMeta.item;
                if (itemToMarkRead != null && itemToMarkRead.canRead && !itemToMarkRead.isRead) {
                    FlipboardManager.instance.markItemRead(section, itemToMarkRead);
                }
            }
            FlipboardManager.instance.markItemRead(section, (FeedItem) null);
        }
    }

    /**
     * Builds up to count pages from queued items. Pending gap items take priority and are grouped
     * into a new list; otherwise ungrouped items are grouped after the existing groups. Grouping
     * runs on a computation thread and every later step on the main thread.
     */
    final void addPages(final int count, final boolean toast, final boolean showCorrectPage) {
        FlipboardUtil.assertOnMainThread("SectionFragment:addPages");

        final FlipboardActivity activity = (FlipboardActivity) getActivity();
        // Only one run at a time; a call during a run, or without an activity, returns at once.
        if (activity == null || detached || !addingPages.compareAndSet(false, true)) {
            return;
        }

        final List<FeedItem> inputItems;
        final List<Group> mutGroups;
        final boolean usingPendingItems = !pendingItems.isEmpty();
        if (usingPendingItems) {
            inputItems = pendingItems;
            mutGroups = new ArrayList<>();
        } else {
            inputItems = ungroupedItems;
            mutGroups = new ArrayList<>(groups);
        }

        // Nothing queued: more items are requested and the run ends.
        if (inputItems.isEmpty()) {
            maybeLoadMoreSubsets();
            addingPages.set(false);
        } else if (pendingItem != null && inputItems.size() == 1) {
            // navigating to just one item
            openItem(pendingItem, null, true);
            // A single queued item while an item is preselected opens that item directly, and the
            // activity closes.
            addingPages.set(false);
            activity.finish();
        } else {
            pendingItem = null;
            // Make a defensive copy that we can pass onto RxJava threads and still allow
            // client thread's to manipulate the identically-typed ListSingleThreadWrapper.
            final List<FeedItem> inputItemsCopy = new ArrayList<>(inputItems);
            // Copies handed to the grouping thread, so the wrappers are only used on the main
            // thread.
            final List<SidebarGroup> sidebarGroupsCopy = new ArrayList<>(sidebarGroups);

            ((Observable) Observable.just(inputItems)).compose(BindTransformer.bindFragment(this)).subscribeOn(Schedulers.computation())
                    .map(new Func1<List<FeedItem>, List<FeedItem>>() {
                        @Override
                        public List<FeedItem> call(List<FeedItem> items) {
                            // The emitted list is replaced by the copy made on the main thread, so
                            // the computation thread never reads the wrapper.
                            return inputItemsCopy;
                        }
                    })
                    .flatMap(new Func1<List<FeedItem>, Observable>() {
                        @Override
                        public Observable call(List<FeedItem> items) {
                            // Grouper gets the existing groups to continue from and the sidebar
                            // groups to place; null groups it emits are filtered out next.
                            return Grouper.createGroups(section, count, mutGroups, items, usingPendingItems, sidebarGroupsCopy);
                        }
                    })
                    .filter(General.nonNull)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<Group, Observable>() {
                        @Override
                        public Observable call(Group group) {
                            // Each group is paired with a generator that flipViews calls to build
                            // its page.
                            FlippingContainer.ChildGenerator generator = new SectionFragment$39$1(new SectionFragment$39(SectionFragment.this, activity), group);
                            return Observable.just((Object) Pair.create(group, generator));
                        }
                    })
                    .doOnNext(new Action1<Pair<Group, FlippingContainer.ChildGenerator>>() {
                        @Override
                        public void call(Pair<Group, FlippingContainer.ChildGenerator> pair) {
                            // The group is recorded, and its items taken out of the queue, before
                            // its page is added, so no later page regroups them.
                            Group group = pair.first;
                            if (usingPendingItems) {
                                pendingItems.removeAll(group.items);
                            } else {
                                removeGroupItems(group);
                            }
                            addGroup(group);
                        }
                    })
                    // each new page goes through the queue by itself, one by one
                    .buffer(1).flatMap(pagesQueue)
                    .flatMap(new Func1<Pair<Group, FlippingContainer.ChildGenerator>, Observable>() {
                        @Override
                        public Observable call(Pair<Group, FlippingContainer.ChildGenerator> pair) {
                            if (flipViews != null) {
                                // Index -1 appends the page at the end.
                                flipViews.addFlippableView(-1, null, pair.second);
                            }
                            return Observable.just((Object) pair);
                        }
                    })
                    .doOnNext(new Action1<Pair<Group, FlippingContainer.ChildGenerator>>() {
                        @Override
                        public void call(Pair<Group, FlippingContainer.ChildGenerator> pair) {
                            // The scrubber length follows the group count after each page.
                            setScrubberPages(groups.size());
                        }
                    })
                    .flatMap(new Func1<Pair<Group, FlippingContainer.ChildGenerator>, Observable>() {
                        @Override
                        public Observable call(Pair<Group, FlippingContainer.ChildGenerator> pair) {
                            return Observable.just((Object) pair.first);
                        }
                    })
                    .doOnNext(new Action1<Group>() {
                        @Override
                        public void call(Group group) {
                            // A sidebar group placed on a page is not offered again.
                            if (group.sidebarGroup != null) {
                                sidebarGroups.remove(group.sidebarGroup);
                            }
                            // Once the queue is empty, more items are requested.
                            if (inputItems.isEmpty()) {
                                maybeLoadMoreSubsets();
                            }
                        }
                    })
                    .map(new Func1<Group, Integer>() {
                        @Override
                        public Integer call(Group group) {
                            // The scrubber is moved back to the page shown when asked.
                            if (showCorrectPage) {
                                setScrubberPosition(getCurrentPageIndex());
                            }
                            if (toast) {
                                FlipboardActivity currentActivity = (FlipboardActivity) getActivity();
                                if (currentActivity != null) {
                                    currentActivity.getToast().show(0, currentActivity.getString(R.string.refresh_succeeded));
                                }
                            }
                            return groups.size();
                        }
                    })
                    .subscribe(new ObserverAdapter<Integer>() {
                        @Override
                        public void onCompleted() {
                            // Cleared first, so the rate-me item and later calls can start a new
                            // run.
                            addingPages.set(false);
                            // A requested rate-me page goes first among the items still to group.
                            if (fetchInProgress.getAndSet(false)) {
                                // The synthetic id includes the current time, so repeated rate-me
                                // items differ.
                                FeedItem rateMe = new FeedItem();
                                rateMe.type = "synthetic-rate-me";
                                rateMe.id = "synthetic-rate-me-" + System.currentTimeMillis();
                                ungroupedItems.add(0, rateMe);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failure also frees the flag, so paging can resume.
                            addingPages.set(false);
                        }
                    });
        }
    }

    final void maybeLoadMoreSubsets() {
        // Fetches more once fewer than 20 items are queued, unless a fetch is running or the
        // section is local; the loading state is shown only when a fetch actually starts.
        if (ungroupedItems.size() < 20 && !section.inProgress.get() && !section.isLocal && section.fetchMore(false, (String) null, (Bundle) null)) {
            setLoadingState(true);
        }
    }

    final void addGroup(Group group) {
        // Appends at the end of groups.
        addGroupAt(groups.size(), group);
    }

    final void addGroupAt(int location, Group group) {
        // Inserts a group at an index, moves the gap, and for the first page after the loading
        // page drops that page and starts ads.
        FlipboardUtil.assertOnMainThread("addGroup with index");
        groups.add(location, group);
        templateLog.info("Adding group at index " + location);
        // Example: a gap at 4 and an insert at 2 move the gap to 5; an insert at 6 leaves it
        // alone.
        if (hasGap && location <= gapIndex) {
            gapIndex++;
            templateLog.info("Gap moved, now at " + gapIndex);
        }
        // The first group after the loading page also starts the ad manager for non-local
        // sections.
        if (loadingPageShown) {
            hideLoadingPage();
            if (adManager == null && !section.isLocal) {
                ensureAdManager((flipViews != null) ? flipViews.getCurrentViewIndex() : 0);
                notifyAdImpression(location);
            }
        }
    }

    final boolean checkDuplicates() {
        // Developer check that logs each item's page and shows an error for items on two pages;
        // only internal builds scan, and ad pages are skipped. Returns true when a duplicate was
        // found; otherwise a no-duplicates toast is shown.
        final Map<FeedItem, Integer> seenItems = new ArrayMap<>();
        boolean shouldShowToast = false;
        if (FlipboardManager.instance.isInternalBuild) {
            int groupIndex = 0;
            for (Group group : groups) {
                if (group.type != Group.Type.AD) {
                    for (FeedItem item : group.items) {
                        if (seenItems.containsKey(item)) {
                            Log.mainLog.info("Duplicate: " + item.id + "(" + item.type + ") on page " + seenItems.get(item) + " and " + groupIndex + " while inserting page " + (groups.size() - 1));

                            Set<FeedItem> existing = new HashSet<>();
                            // For each duplicate, the section's own list is also scanned for
                            // repeats.
                            for (FeedItem inSection : section.items) {
                                if (existing.contains(inSection)) {
                                    Log.mainLog.info("Duplicate in section list: " + inSection.id);
                                }
                                existing.add(inSection);
                            }
                            FLToast.showError((FlipboardActivity) getActivity(), "Duplicate item on page: " + seenItems.get(item) + " and " + groupIndex);
                            shouldShowToast = true;
                        } else {
                            Log.mainLog.info("Seen item id: " + item.id + " (" + item.type + ")" + " on page " + groupIndex);
                        }
                        seenItems.put(item, groupIndex);
                    }
                }
                groupIndex++;
            }
        }
        if (!shouldShowToast) {
            FLToast.show((FlipboardActivity) getActivity(), "No duplicates detected");
        }
        return shouldShowToast;
    }

    @Override
    public final void onPositionSelected(final int index) {
        // Scrubber selection jumps to the page unless it is an ad page, and prefetches around the
        // index in the background from a copy of groups.
        if (flipViews != null && !(flipViews.getChildViewAt(index) instanceof SectionAdPage)) {
            flipViews.setCurrentViewIndex(index);
        }

        final List<Group> groupsCopy = new ArrayList<>(groups);
        flipboardManager.runInBackground("SectionFragment:onScrubberPositionChanged", new Runnable() {
            @Override
            public void run() {
                prefetchItems(index, groupsCopy);
            }
        });
    }

    @Override
    public final void onScrubFinished() {
        // After scrubbing, syncs scrubber, page index and containers, builds more pages within
        // three of the end, and reports the landed page to the ad manager.
        if (flipViews != null) {
            setScrubberPosition(flipViews.getCurrentViewIndex());
            setCurrentPageIndex(flipViews.getCurrentViewIndex());
            flipViews.updateAllContainers();

            // If we're getting close to the end...
            if (flipViews.getCurrentViewIndex() >= flipViews.getNumberOfPages() - 3) {
                addPages(3, false, true);
            }

            int index = this.currentPageIndex;
            if (this.adManager != null) {
                notifyAdImpression(index);
            }
        }
    }

    final int getPageWidth() {
        // Falls back to the screen width when there is no view or it has not been measured yet.
        int width = 0;
        if (flipViews != null) {
            width = flipViews.getWidth();
        }
        if (width == 0) {
            width = AndroidUtil.getScreenWidth();
        }
        return width;
    }

    final int getPageHeight() {
        // Same fallback for the height.
        int height = 0;
        if (flipViews != null) {
            height = flipViews.getHeight();
        }
        if (height == 0) {
            height = AndroidUtil.getScreenHeight();
        }
        return height;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Menu actions for the section; each handled id returns true and unknown ids return false.
        final SectionTabletView flipTransition = ((SectionTabletView) flipViews);
        switch (menuItem.getItemId()) {
            case R.id.section_to_tablet_view:
                ContentDrawerTabletActivity.startWithCategory(getActivity(), null);
                // Don't show scrubber while content drawer is open
                if (scrubber != null) {
                    // The scrubber is hidden while the content drawer is shown.
                    scrubber.setVisibility(View.INVISIBLE);
                }
                return true;
            case R.id.section_compose: {
                UsageHelper.createEvent("flip_compose").submit();
                ActivityUtil.openComposer((FlipboardActivity) getActivity(), section.getMeta().profileSectionLink, section.tocSection.remoteid);
            }
            return true;
            case R.id.section_to_top:
                // After the jump to the first page, the ad manager is told in the background.
                flipTransition.flipToFirstPage();
                if (adManager != null) {
                    final int index = flipTransition.getCurrentViewIndex();
                    flipboardManager.runInBackground("SectionFragment:onOptionsItemSelected:R.id.section_to_top", new Runnable() {
                        @Override
                        public void run() {
                            adManager.onNavigationAction(index);
                            notifyAdImpression(index);
                        }
                    });
                }
            return true;
            case R.id.section_edit_title: {
                final FlipboardActivity activity = (FlipboardActivity) getActivity();
                // On success the options menu is rebuilt, so the title entry updates.
                FlapClient.createSectionLink(activity, section.tocSection.remoteid, section.getTitle(), section.tocSection.getImage(), false)
                        .doOnNext(new Action1<Object>() {
                            @Override
                            public void call(Object result) {
                                activity.invalidateOptionsMenu();
                            }
                        }).subscribe(new ObserverAdapter());
            }
            return true;
            case R.id.section_search:
                // TV mode opens a search screen; elsewhere only developer mode shows search.
                if (FlipboardApplication.instance.tvMode) {
                    Intent searchIntent = new Intent(getActivity(), SearchTabletActivity.class);
                    getActivity().startActivity(searchIntent);
                    return true;
                }
                if (FlipboardManager.instance.developerMode) {
                    ((SectionActivity) getActivity()).showSearch();
                }
            return true;
            case R.id.section_preferences: {
                // The preferences result comes back as request 20983; a null intent shows an error
                // instead.
                Intent intent = MagazinePreferencesActivity.createIntent(section, (FlipboardActivity) getActivity());
                if (intent != null) {
                    startActivityForResult(intent, 20983);
                } else {
                    DialogHandler.showErrorDialog((FlipboardActivity) getActivity(), getString(R.string.unable_to_process_share_title), null, false);
                }
            }
            return true;
            case R.id.section_mute_subscription: {
                // A status item describing the profile's author is built only to drive the mute
                // dialog.
                final FeedItem item = new FeedItem();
                item.type = "status";
                FeedSectionLink link = section.getMeta().profileSectionLink;
                item.authorDisplayName = link.title;
                item.userid = link.userID;
                item.authorUsername = link.username;
                item.service = "flipboard";
                SocialHelper.showMuteDialog((FlipboardActivity) getActivity(), (Section) null, item, (View.OnClickListener) null);
            }
            return true;
            case R.id.block_or_unblock: {
                // The request is built once and flips the current block state. Unblocking runs at
                // once and blocking only after the dialog is confirmed; either way the menu is
                // rebuilt on success and errors are shown.
                final Observable observable = (section.isBlocked()
                        ? FlapClient.getClient().unblock(Collections.singletonList(section.tocSection.userid), "flipboard")
                        : FlapClient.getClient().block(Collections.singletonList(section.tocSection.userid), "flipboard"))
                        .subscribeOn(Schedulers.io())
                        .compose(BindTransformer.bindFragment(this))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Action1<Object>() {
                            @Override
                            public void call(Object result) {
                                FlipboardActivity activity = (FlipboardActivity) getActivity();
                                if (activity != null) {
                                    activity.invalidateOptionsMenu();
                                }
                            }
                        }).doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                FLToast.showError((FlipboardActivity) getActivity(), throwable.getMessage());
                            }
                        });
                if (section.isBlocked()) {
                    observable.subscribe(new ObserverAdapter());
                    return true;
                }
                SocialHelper.showBlockDialog((FlipboardActivity) getActivity(), section.getAuthorName(), new FLDialogAdapter() {
                    @Override
                    public void onPositiveClick(DialogFragment dialog) {
                        observable.subscribe(new ObserverAdapter());
                    }
                });
            }
            return true;
            case R.id.section_remove_self: {
                confirmRemoveSelf();
            }
            return true;
            case R.id.section_promote_to_cover: {
                // the first item of the page shown becomes the cover; the answer arrives off the main thread
                ShareHelper.promoteToCover(section, groups.get(getCurrentPageIndex()).items.get(0), new Flap$TypedResultObserver<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> result) {
                        flipboardManager.runOnUiThread(() -> {
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                        });
                    }

                    @Override
                    public void onFailure(String message) {
                        flipboardManager.runOnUiThread(() -> {
                            FlipboardActivity activity = (FlipboardActivity) getActivity();
                            if (activity != null) {
                                FLToast.showError(activity, message);
                            }
                        });
                    }
                });
            }
            return true;
            case R.id.section_contribute: {
                startActivity(new Intent(getActivity(), ComposeActivity.class).putExtra("extra_section_id", section.tocSection.remoteid));
            }
            return true;
            case R.id.section_checkout: {
                // The checkout page opens only when a URL is set; the cart event is sent either
                // way.
                String url = section.getMeta().ecommerceCheckoutURL;
                if (url != null) {
                    FlipboardUtil.openUrl(getActivity(), url);
                }
                UsageEvent.create(UsageEvent.EventAction.view_cart, UsageEvent.EventCategory.general)
                        .set(UsageEvent.CommonEventData.item_partner_id, section.meta.partnerId)
                        .submit();
            }
            return true;
            case R.id.section_report_abuse: {
                FlapClient.createSectionLink((FlipboardActivity) getActivity(), section.tocSection.remoteid, section.getTitle(), section.tocSection.getImage(), false)
                        .doOnNext(new Action1<Object>() {
                            @Override
                            public void call(Object result) {
                                if (getActivity() != null) {
                                    getActivity().invalidateOptionsMenu();
                                }
                            }
                        }).compose(BindTransformer.bindFragment(this)).subscribe(new ObserverAdapter());
            }
            return true;
            case R.id.section_resync:
                // Resyncs just this section.
                new SyncJob((FlipboardActivity) getActivity(), Collections.singletonList(section)).start();
            return true;
            case R.id.section_settings: {
                Intent intent = new Intent(getActivity(), SettingsDensityActivity.class);
                intent.putExtra("sid", section.tocSection.remoteid);
                // The density screen returns as request 20035.
                startActivityForResult(intent, 20035);
            }
            return true;
            case R.id.section_add_items: {
                // Debug entry: only shows a toast if a fetch is already running.
                if (!section.fetch(true)) {
                    ((FlipboardActivity) getActivity()).getToast().show(R.drawable.ic_dialog_info, "Section is already fetching");
                    return true;
                }
                if (debugItems == null) {
                    debugItems = new ArrayList<>();
                }
                final List<FeedItem> additions = new ArrayList<>();
                String dateString = new SimpleDateFormat("E HH:mm:ss").format(new Date());
                // Ten items per use, inserted at the front in order, so an earlier batch moves to
                // positions 10 to 19.
                for (int x = 0; x < 10; x++) {
                    String number = Format.format("%s item %d", dateString, x + 1);
                    FeedItem item = new FeedItem();
                    item.id = number;
                    item.title = number;
                    item.dateCreated = System.currentTimeMillis() / 1000L;
                    item.type = "post";
                    item.service = "fake-synthetic";
                    debugItems.add(x, item);
                }
                additions.addAll(debugItems);
                additions.addAll(section.getItemsOrLoad());
                // On the first page a progress dialog and both flags make processNewItems report
                // the refresh; elsewhere a short toast is shown.
                if (currentPageIndex == 0) {
                    showFetchProgress();
                    reloadPending = true;
                    refreshPending = true;
                } else {
                    FlipboardActivity activity = (FlipboardActivity) getActivity();
                    if (activity != null) {
                        FLToast.makeText(activity, "Refreshing", Toast.LENGTH_SHORT).show();
                    }
                }
                // The items reach the section after 2,000 ms.
                FlipboardManager.instance.postDelayed(2000L, new Runnable() {
                    @Override
                    public void run() {
                        section.insertItems(additions);
                    }
                });
            }
            return true;

            case R.id.section_clear_fb_cache: {
                // Debug entry: loads one native ad with listeners that do nothing.
                final NativeAd nativeAd = new NativeAd((FlipboardActivity) getActivity(), "YOUR_FACEBOOK_PLACEMENT_ID");
                nativeAd.setAdListener(new AdListener() {
                    @Override
                    public void onError(com.facebook.ads.Ad facebookAd, AdError error) {
                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad facebookAd) {
                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad facebookAd) {
                    }
                });
                nativeAd.loadAd();
                return true;
            }

            default:
            return false;
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Started on the activity, so the request code given here is not remapped by the fragment.
        getActivity().startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles results by request code; then, for any result with extras, adds the reported
        // active time and restores the ad page counter.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20023) {
            if (toolbarButton != null) {
                toolbarButton.setBackgroundResource("use_white_icons".equals(toolbarButton.getTag()) ? R.drawable.icon_checkmark_white : R.drawable.button_section_following);
            }
            if (resultCode == Activity.RESULT_OK && data != null) {
                String sid = data.getStringExtra("sid");
                // A different section picked on that screen is opened.
                if (!section.matchesRemoteId(sid)) {
                    ActivityUtil.openSectionById(getActivity(), sid, "Title", "Service", "image", "masthead");
                }
            }
        } else if (requestCode == 20034) {
            if (data != null) {
                // The detail screen reports the last item viewed; its page becomes current when it
                // differs from the current one.
                int index = indexOfItem(data.getStringExtra("extra_result_item_id"));
                boolean movedIndex = index >= 0 && index != this.currentPageIndex;
                int newIndex;
                if (movedIndex) {
                    setCurrentPageIndex(index);
                    FlipTransitionViews flipTransitionViews = this.flipViews;
                    if (this.flipViews != null) {
                        flipTransitionViews.setCurrentViewIndex(index);
                        setScrubberPosition(index);
                    }
                    newIndex = index;
                } else {
                    newIndex = this.currentPageIndex;
                }
                if (this.adManager != null) {
                    this.adManager.onNavigationAction(newIndex);
                    notifyAdImpression(newIndex);
                }
                // Containers refresh in the background after a move or a flipmag result.
                if (data.getBooleanExtra("extra_result_is_flipmag", false) || movedIndex) {
                    FlipboardManager.instance.runInBackground("SectionFragment:onAcitivtyResult:REQUEST_CODE_DETAIL_VIEW", new Runnable() {
                        @Override
                        public void run() {
                            if (flipViews != null) {
                                flipViews.updateAllContainers();
                            }
                        }
                    });
                }
            }
        } else if (requestCode == 7737) {
            // Contributor result: accepts the returned invite; without one, a local section
            // closes.
            if (resultCode == Activity.RESULT_OK && data != null) { // contributor
                acceptInvite(JsonSerializationWrapper.fromJson(data.getStringExtra("extra_invite"), Invite.class));
            } else if (section.isLocal) {
                FlipboardActivity activity = (FlipboardActivity) getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        } else if (requestCode == 20035) {
            // A changed density override reopens the section without animation and closes this
            // one.
            if (!JavaUtil.safeEquals((Object) section.getProminenceOverrideType(), (Object) initialProminence)) {
                FlipboardActivity currentActivity = (FlipboardActivity) getActivity();
                ActivityUtil.openSection(currentActivity, section, "prominenceOverride");
                currentActivity.overridePendingTransition(0, 0);
                currentActivity.finish();
            }
        } else if (requestCode == 20983) {
            // Preferences: result 0 refetches with a progress dialog, and result 1 closes the
            // activity.
            if (resultCode == 0) {
                // section settings changed. forced refresh
                showFetchProgress();
                section.fetch(false, (Callback) null, (Bundle) null);
            } else if (resultCode == 1) {
                getActivity().finish();
            }
        } else if (requestCode == 20036 && resultCode == Activity.RESULT_OK) {
            // A successful 20036 result refetches from a background task.
            FlipboardManager.instance.runInBackground("SectionFragment:onActivityResult", new Runnable() {
                @Override
                public void run() {
                    section.fetch(false, (Callback) null, (Bundle) null);
                }
            });
        }
        if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                extraActiveTime += extras.getLong("extra_result_active_time", 0L);
                if (adManager != null) {
                    // -1 marks the counter as absent, so it is left alone.
                    int pagesSinceLastAd = extras.getInt("pages_since_last_ad", -1);
                    if (pagesSinceLastAd >= 0) {
                        adManager.pagesShown = pagesSinceLastAd;
                    }
                }
            }
        }
    }

    /**
     * @return the index of the page holding the item with the given id, or -1 if it was not found
     */
    final int indexOfItem(String id) {
        // groups is null only before onCreate has set it up.
        if (groups == null) {
            return -1;
        }
        boolean found = false;
        int i = 0;
        // i advances only while nothing has matched, so it ends on the matching page.
        while (i < groups.size() && !found) {
            List<FeedItem> items = groups.get(i).items;
            for (int j = 0; j < items.size() && !found; j++) {
                FeedItem item = items.get(j);
                String contentId = item.id;
                // Albums match on their children's ids, items without an id on the items that
                // refer to them, and other items on their own id. Example: a page holding an album
                // with child x is returned for x.
                if (item.isAlbum()) {
                    for (int k = 0; k < item.items.size() && !found; k++) {
                        found = item.items.get(k).id.equals(id);
                    }
                } else if (contentId == null) {
                    if (item.referredByItems != null && !item.referredByItems.isEmpty()) {
                        for (int k = 0; k < item.referredByItems.size() && !found; k++) {
                            found = item.referredByItems.get(k).id.equals(id);
                        }
                    }
                } else {
                    found = contentId.equals(id);
                }
            }
            if (!found) {
                i++;
            }
        }
        return found ? i : -1;
    }

    public final void setItemLabel(FeedItem matchItem, int labelId) {
        // Replaces the built view of matchItem with a generic item view showing a label, at the
        // same position in its page; does nothing without a view or when no group holds the item.
        SectionTabletView flipViews = (SectionTabletView) this.flipViews;
        if (flipViews == null) {
            return;
        }
        int groupIndex = 0;
        Group group = null;
        for (Group g : groups) {
            if (g.items.contains(matchItem)) {
                group = g;
                break;
            }
            groupIndex++;
        }
        if (group != null) {
            // Pages and groups share an index, so the group's index finds its page.
            SectionPage groupPage = (SectionPage) flipViews.getChildViewAt(groupIndex);
            if (groupPage != null) {
                int size = groupPage.viewHolders.size();
                for (int i = 0; i < size; i++) {
                    SectionViewHolder holder = groupPage.viewHolders.get(i);
                    FeedItem item = holder.getItem();
                    if (item != null && item.equals(matchItem)) {
                        // The holder is removed and a new one inserted at index i, keeping holder
                        // order.
                        groupPage.viewHolders.remove(holder);
                        groupPage.removeView(holder.getView());
                        SectionViewHolder holder2 = new GenericSectionItemView(groupPage.getContext(), groupPage,
                                R.layout.section_item_c0);
                        FLTextIntf label = (FLTextIntf) holder2.getView().findViewById(R.id.section_item_label);
                        label.setText(groupPage.getResources().getString(labelId));
                        groupPage.viewHolders.add(i, holder2);
                        groupPage.addView(holder2.getView());
                    }
                }
            }
        }
    }

    public final void showSectionCover() {
        // Shows the section's cover as page 0, replacing whatever group and page came first.
        lastCoverItem = section.coverItem;
        Group group = Grouper.createCoverGroup(section, lastCoverItem, Group.Type.SECTION_COVER);
        SectionPage pageView2 = SectionViewAdapter.getPageForGroup((FlipboardActivity) getActivity(), section, group, itemCount, SectionFragment.this, SectionFragment.this, navFrom);
        if (!groups.isEmpty()) {
            groups.remove(0);
        }
        // addGroupAt may move the gap and drop the loading page.
        addGroupAt(0, group);
        pageView2.setScrubber(scrubber);
        pageView2.bindToolbar(titleClickListener);
        FlipUtil.initPage(pageView2, userVisible, -getCurrentPageIndex());
        pageView2.applyItems();
        flipViews.replaceFirstFlippable((FlippableChild) pageView2);
    }

    /**
     * Built pages that show a pagebox take the section's new sidebar group for the same page and
     * bind their items again. The work is posted to the UI thread.
     */
    final void updateSidebar() {
        flipboardManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<SidebarGroup> newGroups = section.sidebarGroups;
                if (flipViews == null || newGroups == null) {
                    return;
                }
                for (FlippingContainer pageContainer : flipViews.getFlippableViews()) {
                    SectionPage page = (SectionPage) pageContainer.getChild();
                    if (page != null && page.group.sidebarGroup != null) {
                        for (SidebarGroup newGroup : newGroups) {
                            // The first new sidebar group for the same page replaces the old one,
                            // and the page rebinds its items.
                            if (newGroup.samePage(page.group.sidebarGroup)) {
                                page.group.sidebarGroup = newGroup;
                                page.applyItems();
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    public final void updateScrubber() {
        if (scrubber != null) {
            scrubber.updateAudioControl();
        }
    }

    final void setScrubberPages(int pages) {
        if (scrubber != null) {
            scrubber.setNumberOfPages(pages);
        }
    }

    final void setScrubberPosition(int pos) {
        if (scrubber != null) {
            scrubber.setPosition(pos);
        }
    }

    final void setLoadingState(boolean isLoading) {
        // If we have a scrubber, update it, otherwise use a loading page.
        if (scrubber != null) {
            scrubber.setLoading(isLoading);
        } else if (flipViews != null) {
            if (isLoading && !loadingPageShown) {
                showLoadingPage();
            } else if (!isLoading && loadingPageShown) {
                hideLoadingPage();
            }
        }
    }

    private void ensureAdManager(int index) {
        // Creates the ad manager and its observer once each, with double-checked creation under
        // lock, and starts the manager only when it was just created. Local sections get no ads.
        if (!this.section.isLocal) {
            boolean startingFresh = false;
            if (adManager == null) {
                synchronized (lock) {
                    // pointer comparison here instead of adManager.equals() is on purpose
                    if (adManager == null) {
                        adManager = FLAdManager.create(section.tocSection.remoteid);
                        startingFresh = true;
                    }
                }
            }

            Observer<FLAdManager, FLAdManager.Message, Ad> newObserver = null;
            if (adObserver == null) {
                synchronized (lock) {
                    // pointer comparison here instead of adObserver.equals() is on purpose
                    if (adObserver == null) {
                        newObserver = new Observer<FLAdManager, FLAdManager.Message, Ad>() {
                            @Override
                            public void onNotify(FLAdManager manager, FLAdManager.Message message, final Ad ad) {
                                // Ads without an item are ignored.
                                if (ad == null || ad.item == null) {
                                    return;
                                }
                                flipboardManager.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The ad may arrive after the fragment is detached.
                                        if (!isAdded()) {
                                            return;
                                        }
                                        // Promoted videos preload their video before insertion.
                                        if ("promotedVideo".equals(ad.item.type)) {
                                            loadAdVideo(ad);
                                        } else {
                                            insertNativeAd(ad);
                                        }
                                    }
                                });
                            }
                        };
                        adObserver = newObserver;
                    }
                }
            }
            // The observer is registered outside the lock, once, by the call that created it.
            if (newObserver != null) {
                adManager.addObserver(newObserver);
            }
            if (startingFresh) {
                adManager.start(index, 0, null);
            }
        }
    }

    final void loadAdVideo(final Ad ad) {
        // Inserts the ad once its video is prefetched; without a video URL it logs the case and
        // inserts at once.
        if (ad.item.posterImage != null && ad.item.posterImage.videoURL != null) {
            Load.createLoader(getContext()).load(ad.item.posterImage.videoURL).prefetch().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ObserverAdapter<Object>() {
                        @Override
                        public void onCompleted() {
                            insertNativeAd(ad);
                        }
                    });
        } else {
            FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "promoted_video_null_while_placing");
            insertNativeAd(ad);
        }
    }

    public final void insertNativeAd(final Ad ad) {
        // Places an ad item among the queued items so that it appears after the ad's minimum item
        // count, or defers itself until more items arrive.
        FLAdManager.log.info("native facebook ad received with item offset %s", ad.min_items_before_shown);

        // Invalid ad items are reported and dropped.
        if (!ItemUtil.isValid(ad.item)) {
            ExceptionHandler.saveException(new IllegalArgumentException("Invalid ad item"), new FlCrashListener() {
                @Override
                public String getDescription() {
                    return "Invalid ad item: " + ad.item;
                }
            });
            return;
        }

        // paginated counts the items on built pages after the current one.
        int paginated = 0;
        for (int i = currentPageIndex + 1; i < groups.size(); i++) {
            paginated += groups.get(i).items.size();
        }
        // Example: a minimum of 12, 3 items already shown and 5 on later pages give offset 4; the
        // ad goes in at ungrouped index 4 if at least 4 items are queued, and is retried later
        // otherwise.
        int offsetForNextUnpagedSlot = Math.max(0, ad.min_items_before_shown - adManager.itemsShown - paginated);
        if (offsetForNextUnpagedSlot <= ungroupedItems.size()) {
            FLAdManager.log.info("inserting native ad at offset=%s (paginated=%s, ungrouped=%s, manager=%s, unseenNativeAd=%s)",
                    offsetForNextUnpagedSlot, paginated, ungroupedItems.size(), adManager, adManager.unseenNativeAd);
            ungroupedItems.add(offsetForNextUnpagedSlot, ad.item);
            // The section receives the referred item for native ads and the item itself otherwise.
            FeedItem sectionItem = ad.item.isNativeAd() ? ad.item.refersTo : ad.item;
            section.insertItems(Collections.singletonList(sectionItem));
        } else {
            FLAdManager.log.info("can't insert ad now, putting on queue offset=%s (paginated=%s, ungrouped=%s)",
                    offsetForNextUnpagedSlot, paginated, ungroupedItems.size());

            Runnable retry = new Runnable() {
                @Override
                public void run() {
                    insertNativeAd(ad);
                }
            };
            // processNewItems runs queued retries when a load-more adds items.
            if (pendingActions == null) {
                pendingActions = new LinkedList<>();
            }
            pendingActions.add(retry);
        }
    }

    final void tryInsertAdPage(final FLAdManager manager) {
        // Inserts an ad page at the place the ad manager picks, on the main thread.
        boolean insertIsPossible = false;
        FlipboardUtil.assertOnMainThread("tryCreateAndInsertAdPage");

        int currentAdIndex;
        if (flipViews != null) {
            currentAdIndex = flipViews.getCurrentViewIndex();
        } else {
            currentAdIndex = 0;
        }

        // Ensure ad manager is initialized
        if (manager == null) {
            ensureAdManager(currentAdIndex);
        }
        if (manager != null && flipViews != null) {
            // Only when the manager says an ad is due.
            insertIsPossible = manager.shouldShowAd();
        } else {
            templateLog.error("tryCreateAndInsertAdPage: unable to init ads %t");
        }

        if (insertIsPossible) {
            int groupCount = groups.size();
            // The current page index is refreshed from the view before an ad is chosen.
            this.currentPageIndex = flipViews.getCurrentViewIndex();
            final FLAdManager$AdAsset thisAd = manager.nextAdToPlace(currentAdIndex,
                    currentPageIndex < groups.size() ? groups.get(currentPageIndex).franchiseMeta : null, null);
            // An ad whose page lies past the built pages is skipped.
            if (thisAd != null && thisAd.ad.getPage() <= groupCount) {
                final int page = thisAd.ad.getPage();
                FLAdManager.log.info("create and insert index=%s created=%s grouped=%s", page, groupCount, groups.size());

                // Images are downloaded first when the asset has a URL; otherwise the page is
                // built at once.
                if (thisAd.ad != null) {
                    // The ad images are not part of the response, so download them first.
                    String url = thisAd.asset.url;
                    (url != null
                            ? Download.download(url).observeOn(AndroidSchedulers.mainThread()).compose(BindTransformer.bindFragment(this))
                            .doOnNext(new Action1<Object>() {
                                @Override
                                public void call(Object stream) {
                                }
                            }) : Observable.just((Object) null))
                            .subscribe(new Action1<Object>() {
                                @Override
                                public void call(Object stream) {
                                    FlipboardActivity activity = (FlipboardActivity) getActivity();
                                    // The view may be gone after the download.
                                    if (activity == null || flipViews == null) {
                                        return;
                                    }
                                    Group group = new Group(section, thisAd);
                                    SectionPage adPage = new SectionAdPage(activity, group, section, navFrom, thisAd.ad);
                                    AdItemView itemView = (AdItemView) View.inflate(activity, R.layout.add_item_for_section_page, null);
                                    itemView.setAdAsset(thisAd, AndroidUtil.getScreenWidth(), AndroidUtil.getUsableHeight(activity), "layout");
                                    adPage.addItemView(itemView);
                                    // Group and page go in at the same index, so both lists stay
                                    // in step.
                                    addGroupAt(page, group);
                                    flipViews.addFlippableView(page, (FlippableChild) adPage, null);
                                }
                            });
                }
            }
        }
    }

    private void clearAdPages() {
        // Removes every ad group and ad page, then restarts the ad manager at the current page and
        // reports that page.
        FlipboardUtil.assertOnMainThread("clearAdPagesAndReinitAds");
        FlipTransitionViews flipTransitionViews = flipViews;

        if (flipTransitionViews != null) {
            // Walking backwards keeps the indices not yet visited unchanged by the removals.
            for (int i = groups.size() - 1; i >= 0; i--) {
                if (groups.get(i).type == Group.Type.AD) {
                    groups.remove(i);
                }
                if (flipTransitionViews.getChildViewAt(i) instanceof SectionAdPage) {
                    flipTransitionViews.removeFlippableAt(i);
                }
            }
        }

        if (adManager != null && flipViews != null) {
            int viewIndex = flipViews.getCurrentViewIndex();
            adManager.start(viewIndex, 0, null);
            notifyAdImpression(viewIndex);
        }
    }

    public void onPageboxClick(View view) {
        // Opens a pagebox target as a new transient section, with ad attribution for sponsored
        // pageboxes, and tracks the click.
        FeedItem pagebox = (FeedItem) view.getTag();

        Section section = new Section(pagebox.remoteid, pagebox.title, null, null, false);
        flipboardManager.user.addTransientSection(section);
        if (pagebox.sponsored) {
            section.adType = "pagebox";
            section.referringSectionId = this.section.tocSection.remoteid;
        }
        startActivity(ActivityUtil.createSectionOrLoginIntent(getActivity(), section.tocSection.remoteid, "pagebox"));

        FLAdManager.trackClick(pagebox.clickValue, (List) null);
    }

    public final void reloadSection() {
        // Syncs the user, then forces a fetch; progress and flags are set only when a fetch
        // started.
        flipboardManager.syncUser(flipboardManager.user);
        if (section.fetch(true, (Callback) null, (Bundle) null)) {
            showFetchProgress();
            reloadPending = true;
            refreshPending = true;
        }
    }

    final void showFetchProgress() {
        // Shows a cancelable loading dialog under the tag that dismissFetchProgress looks up;
        // cancelling asks for more items instead.
        FlipboardActivity activity = (FlipboardActivity) getActivity();
        if (activity == null) {
            return;
        }

        FLProgressDialogFragment fragment = new FLProgressDialogFragment();
        fragment.showCloseButton = true;
        fragment.setMessage(R.string.loading_progress_title);
        fragment.listener = new FLDialogAdapter() {
            @Override
            public void onCancel(DialogFragment dialog) {
                if (section.fetchMore(false, (String) null, (Bundle) null)) {
                    setLoadingState(true);
                }
            }
        };
        fragment.show(activity, "feed_fetch_progress");
    }

    /**
     * Returns the index of the page currently shown, or 0 when there is no view.
     */
    public final int getCurrentPageIndex() {
        return flipViews != null ? flipViews.getCurrentViewIndex() : 0;
    }

    final void dismissFetchProgress() {
        // Dismisses the loading dialog if one is shown; does nothing without a fragment manager.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        FLDialogFragment dialog = (FLDialogFragment) fragmentManager.findFragmentByTag("feed_fetch_progress");
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void showLoadingPage() {
        // The loading page is built once and reused; it is added only while it has no parent.
        if (flipViews == null) {
            return;
        }
        if (!loadingPageShown) {
            if (loadingPage == null) {
                loadingPage = new LoadingPage(flipViews.getContext(), section, navFrom);
                loadingPage.setIsOpenedFromThirdParty(openedFromThirdParty);
                loadingPage.bindToolbar(titleClickListener);
            }

            loadingPage.showLoading();

            if (loadingPage.getParent() == null) {
                flipViews.addViewContainer(loadingPage);
            }

            loadingPageShown = true;
        }
    }

    final void hideLoadingPage() {
        // Removes the loading page and prefetches around the current page, on this thread,
        // straight from groups.
        if (this.flipViews == null) {
            return;
        }

        if (loadingPage != null && loadingPage.getParent() != null) {
            flipViews.removeFlippable(loadingPage);
        }
        prefetchItems(this.currentPageIndex, groups);
        loadingPageShown = false;
    }

    /**
     * Sends the ad impressions of a page to the server.
     *
     * @param pagePosition current page index
     */
    final void notifyAdImpression(final int pagePosition) {
        // Nothing is sent when the index has no group or there is no view.
        if (groups.size() <= pagePosition || flipViews == null) {
            return;
        }

        // check if the view is an ad page
        View view = flipViews.getChildViewAt(pagePosition);
        // The ad is taken from an ad page, else from the first item that carries one, else from
        // the page's franchise item.
        Ad ad = null;
        if (view instanceof SectionAdPage) {
            ad = ((SectionAdPage) view).getAd();
        }
        if (ad == null) {
            for (FeedItem item : groups.get(pagePosition).items) {
                if (item.flintAd != null) {
                    ad = item.flintAd;
                    break;
                }
            }
            if (ad == null && groups.get(pagePosition).franchiseMeta != null) {
                ad = groups.get(pagePosition).franchiseMeta.item.flintAd;
            }
        }

        Group group = groups.get(pagePosition);
        int newPageItems = (group.items != null) ? group.items.size() : 0;
        // The manager gets the page, its ad and its item count; then impression beacons fire for
        // sidebar items, the sidebar group and sponsored items.
        adManager.onPageLanded(pagePosition, ad, newPageItems, null);
        // fire seen beacon
        if (group.sidebarGroup != null) {
            List<FeedItem> sidebarItems = group.sidebarGroup.getItems();
            if (sidebarItems != null) {
                for (FeedItem item : sidebarItems) {
                    if (item.impressionValue != null) {
                        FLAdManager.trackImpression(item.impressionValue, FLAdManager.ImpressionEvent.IMPRESSION, null);
                    }
                }
            }
            if (group.sidebarGroup.impressionValue != null) {
                FLAdManager.trackImpression(group.sidebarGroup.impressionValue, FLAdManager.ImpressionEvent.IMPRESSION, null);
            }
        }
        for (FeedItem item : group.items) {
            if (item.impressionValue != null && item.sponsored) {
                FLAdManager.trackImpression(item.impressionValue, FLAdManager.ImpressionEvent.IMPRESSION, item.impressionTrackingUrls);
            }
        }
    }

    @Override
    public final List<FeedItem> getFeedItems() {
        // Returns a copy of the current page's items, or null without a view or when the index has
        // no group.
        List<FeedItem> feedItems = null;
        if (flipViews != null
                && flipViews.getCurrentViewIndex() >= 0
                && flipViews.getCurrentViewIndex() < groups.size()) {
            feedItems = new ArrayList<>(groups.get(flipViews.getCurrentViewIndex()).items);
        }
        return feedItems;
    }

    private void confirmRemoveSelf() {
        // Lets the user leave a magazine they contribute to. The id gets an auth/ prefix to find
        // the magazine, and the dialog appears only if the user's uid is among the contributors;
        // confirming removes them remotely and drops the magazine locally.
        String sectionRemoteId = section.tocSection.remoteid;
        if (!sectionRemoteId.startsWith("auth/")) {
            sectionRemoteId = "auth/" + sectionRemoteId;
        }
        final Magazine magazine = FlipboardManager.instance.user.getMagazineByRemoteId(sectionRemoteId);
        final String target = magazine.magazineTarget;

        // find existing commentary for the current user
        Commentary removeSelf = null;
        List<Commentary> contributions = section.contributors;
        String uid = flipboardManager.user.uid;
        for (Commentary commentary : contributions)  {
            if (commentary.userid.equals(uid)) {
                removeSelf = commentary;
                break;
            }
        }
        final Commentary finalRemoveSelf = removeSelf;
        if (finalRemoveSelf != null) {
            FLAlertDialogFragment fragment = new FLAlertDialogFragment();
            fragment.setTitle(R.string.remove_user_confirmation_title);
            fragment.message = String.format(getString(R.string.remove_user_confirmation_message), section.getTitle());
            fragment.setPositiveButton(R.string.remove_button_title);
            fragment.setNegativeButton(R.string.cancel_button_title);
            fragment.listener = new FLDialogAdapter() {
                @Override
                public void onPositiveClick(DialogFragment dialog) {
                    FlapClient.removeContributor(target, finalRemoveSelf.userid);
                    flipboardManager.user.removeMagazine(magazine);
                }
            };
            fragment.show((FlipboardActivity) getActivity(), "remove_self_from_contributors");
        }
    }

    /**
     * Event that carries a detail activity name and a snapshot key. Its type() always returns null.
     * Posting any instance on detailSnapshotBus refreshes the containers.
     */
    public static class DetailActivitySnapshotMessage implements RxBus$Event<Enum> {
        String detailActivityName;

        String snapshotKey;

        public DetailActivitySnapshotMessage(String detailActivityName, String snapshotKey) {
            this.detailActivityName = detailActivityName;

            this.snapshotKey = snapshotKey;
        }

        @Override
        public final Enum type() {
            return null;
        }
    }
}
