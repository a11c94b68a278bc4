package flipboard.service;

import android.os.Bundle;
import android.text.TextUtils;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.io.NetworkManager;
import flipboard.io.SectionDataCache;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.Commentary;
import flipboard.model.ConfigSection;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.ContentDrawerListItemSection;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.FirstRunSection;
import flipboard.model.SearchResultItem;
import flipboard.model.SectionListItem;
import flipboard.model.SectionListResult;
import flipboard.model.ConfigService;
import flipboard.model.SidebarGroup;
import flipboard.model.SidebarGroup$RenderHints;
import flipboard.model.TocSection;
import flipboard.model.TopicInfo;
import flipboard.model.UserService;
import flipboard.toolbox.Format;
import flipboard.toolbox.JavaUtil;
import flipboard.toolbox.Observable;
import flipboard.toolbox.rx.RxBus;
import flipboard.util.Callback;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Holds one section's table-of-contents descriptor, its stored metadata and the in-memory item
 * list. Observers get Section$Message notifications; metaBus and itemBus carry rx events.
 */
public class Section extends Observable<Section, Section$Message, Object> implements DatabaseRow {

    /**
     * Messages of a section's itemBus: one new item from an update, or the end of a refresh.
     */
    public enum SectionItemMessage {
        NEW_ITEM, REFRESH_ENDED
    }

    /**
     * the database id from the sections table.
     */
    public int databaseId;

    public TocSection tocSection;

    public final RxBus<Section$SectionEvent, Section$SectionMessage> metaBus = new RxBus<>();
    public final RxBus<Section$SectionItemEvent, Section.SectionItemMessage> itemBus = new RxBus<>();

    boolean pinned;

    public int position;
    public int sortOrder;

    public List<FeedItem> items;
    public String strategy;

    public FeedItem coverItem;
    public FeedItem carouselItem;
    static final Log log = Log.getLogger("section");
    private List<FeedItem> deferredSidebarItems;
    public FeedItem tocItem;

    private long lastPickTime;
    private boolean tocDirty;

    public boolean allSameAuthor;

    public long lastUpdateTime;
    public long lastSyncTime;
    public long lastRefreshTime;
    public boolean updatesEnabled;
    public boolean refreshRequested;
    public String pageKey;
    public String sectionKey;
    public boolean isLocal;
    public boolean isGoogleReader;
    public Section$Meta meta;
    public boolean visible = true;
    public List<Commentary> contributors;

    public static String
            PROMINENCE_COMPACT = "highDensity",
            PROMINENCE_EXPANDED = "lowDensity",
            PROMINENCE_DEFAULT = "smartDensity";

    public String cacheKey;

    public List<SidebarGroup> sidebarGroups = new ArrayList<>(4);
    public boolean sidebarLoaded;
    public String subtitle;
    public boolean waitingForSidebar;
    public final AtomicBoolean updating = new AtomicBoolean();

    /**
     * set when the service asks the user to log in again
     */
    public boolean needsLogin;
    public boolean needsRefresh;

    public boolean endOfFeed;

    /**
     * if true will not be refreshed
     */
    public boolean fixedItems;

    public FeedItem previewItem;

    private User user;
    private Set<FeedItem> pendingItems;
    /**
     * whether a refresh of this section is in progress
     */
    public AtomicBoolean inProgress;

    /**
     * The ad this section was opened from, and its type and source, for the usage events of the
     * section; adId is 0 when it was not opened from an ad.
     */
    public int adId;
    public String adType;
    public String adSource;
    /**
     * The section this one was opened from, and the ad that led there, for the usage events.
     */
    public String referringSectionId;
    public int referringAdId;
    public String referringAdType;
    /**
     * An item the next refresh asks the server to put first; cleared once sent.
     */
    public String pinnedItemId;
    /**
     * set when the last update loaded more items, and while the items behind a gap are filled in;
     * the pages then take in the new items instead of being rebuilt
     */
    public boolean fillingGap;
    /**
     * elapsedRealtime of the last time the section was viewed and of the last fetch start
     */
    public long lastViewedTime;
    public long fetchStartTime;
    /**
     * when the section was opened, and whether its opening was already counted
     */
    public long openTime;
    public final AtomicBoolean openTracked = new AtomicBoolean();
    /**
     * The time the section started loading, reported once as the load time to content.
     */
    public long loadStartTime;
    public final AtomicBoolean loadTimingPending = new AtomicBoolean();
    /**
     * true until the first update of the section arrived
     */
    public boolean pendingFirstLoad;
    /**
     * position of the section in the table of contents as shown
     */
    public int index;
    /**
     * the user's notifications section, which is never shown in the table of contents
     */
    public boolean isNotificationSection;
    /**
     * left out of the background sync of all sections
     */
    public boolean excludedFromSync;
    /**
     * kept out of lists until it has something to show
     */
    public boolean hidden;
    /**
     * whether flipping past a page marks its items read
     */
    public boolean markReadOnFlip;
    /**
     * whether going back to the first page reloads the section
     */
    public boolean reloadOnBackToTop;
    /**
     * the gift the section was opened for, shown as its first page
     */
    public FeedItem giftCoverItem;
    /**
     * whether the section may be followed, and whether following was turned off for it; both come
     * with the section's metadata
     */
    public boolean canFollow = true;
    public boolean followDisabled;
    /**
     * whether the last update brought items the section did not hold before, and those items
     */
    public boolean hasNewItems;
    private List<FeedItem> newItems;
    /**
     * whether the section offers a picker of its subsections; null when its metadata does not say
     */
    public Boolean subsectionEnabled;
    /**
     * a task to run once the next update of the section has ended
     */
    Runnable pendingRunnable;

    /**
     * Main Section constructor
     *
     * @param toc the base section initializing this instance. If null, the toc is initialized to an empty TocSection
     */
    public Section(TocSection toc) {
        // tocSection is never null after construction, so the getters use it without checks.
        tocSection = toc != null ? toc : new TocSection();
        inProgress = new AtomicBoolean();
        meta = new Section$Meta();

        // sections without a service fall back to their remote id
        if (tocSection.service == null) {
            tocSection.service = tocSection.remoteid;
        }
        // isGoogleReader has to stay in step with tocSection.service; setService updates both.
        isGoogleReader = tocSection.service != null && tocSection.service.equals("googlereader");

        // save the section in the background shortly after its metadata got modified
        metaBus.events(Section$SectionMessage.META_MODIFIED).debounce(1000, TimeUnit.MILLISECONDS).observeOn(Schedulers.io()).subscribe(new Action1() {
            @Override
            public void call(Object sectionEventObject) {
                Section$SectionEvent sectionEvent = (Section$SectionEvent) sectionEventObject;
                sectionEvent.section.saveChanges();
            }
        });
    }

    public String getProminenceOverrideType() {
        String override = tocSection.prominenceOverrideType;
        if (override == null) {
            // The section's own override wins; otherwise the value comes from the current user's
            // state.
            override = FlipboardManager.instance.user.copyUserState().state.data.prominenceOverrideType;
        }
        return override;
    }

    public TocSection getToc() {
        return tocSection;
    }

    public Section$Meta getMeta() {
        if (meta == null) {
            meta = new Section$Meta();
        }
        return meta;
    }

    /**
     * A null service is stored as "flipboard", but isGoogleReader is computed from the argument,
     * so it stays false.
     */
    void setService(String service) {
        tocSection.service = service != null ? service : "flipboard";
        isGoogleReader = service != null && service.equals("googlereader");
    }

    public String getContentService() {
        // contentService takes precedence over service when it is set.
        return tocSection.contentService != null ? tocSection.contentService : tocSection.service;
    }

    public String getFeedType() {
        return tocSection.feedType;
    }

    public String getTitle() {
        // Cover stories always use the localized resource title. Otherwise sectionTitle is
        // preferred over title, and the result is null when neither is set.
        if (isCoverStories()) {
            return FlipboardApplication.instance.getResources().getString(R.string.cover_stories_title);
        } else if (tocSection.sectionTitle != null) {
            return tocSection.sectionTitle;
        } else if (tocSection.title != null) {
            return tocSection.title;
        }
        return null;
    }

    public String getImage() {
        return tocSection.getImage();
    }

    public boolean isPublicMagazine() {
        // A missing visibility counts as public.
        return meta.magazineVisibility == null
                || meta.magazineVisibility == Section$MagazineVisibility.publicMagazine;
    }

    public boolean hasSectionKey(String sectionKey) {
        // A null argument throws; a null this.sectionKey never matches.
        return sectionKey.equals(this.sectionKey);
    }

    public String getService() {
        return tocSection.service;
    }

    /**
     * Adds the items the section does not hold yet at the end, and tells the observers which were
     * added (ItemsChanged).
     */
    public void insertItems(List<FeedItem> newItems) {
        List<FeedItem> added = new ArrayList<>();
        synchronized (this) {
            if (items == null) {
                items = new CopyOnWriteArrayList<>();
            }
            for (FeedItem item : newItems) {
                if (item != null && !items.contains(item)) {
                    items.add(item);
                    added.add(item);
                }
            }
        }
        if (!added.isEmpty()) {
            notifyObservers(Section$Message.ItemsChanged, added);
        }
    }

    public String getRemoteId() {
        return tocSection.remoteid;
    }

    /**
     * Set the TOC item for this section. If the incoming item represents a group, we instead set
     * that group's first item as the TOC item.
     *
     * @param tocItem the item to set as the TOC item. Can be a group.
     */
    public void setTocItem(FeedItem tocItem) {
        // Follows first children down through nested groups, so a non-empty group is never kept.
        // Example: group[group[a,b],c] leaves tocItem = a. An empty group is kept as it is.
        while (true) {
            this.tocItem = tocItem;
            if (tocItem != null && tocItem.isGroup() && tocItem.items != null && !tocItem.items.isEmpty()) {
                tocItem = tocItem.items.get(0);
            } else {
                break;
            }
        }
    }

    public boolean isPlaceHolder() {
        return meta.isPlaceHolder;
    }

    public boolean needsFetch() {
        // A fetch is needed when one was flagged, or when there is no TOC item yet, unless the
        // service is waiting for a re-login.
        return needsRefresh
                || tocItem == null && !needsLogin;
    }

    public void setPlaceHolder(boolean isPlaceHolder) {
        // markModified runs only on an actual change, so repeated calls post no extra
        // META_MODIFIED events.
        if (meta.isPlaceHolder != isPlaceHolder) {
            meta.isPlaceHolder = isPlaceHolder;
            markModified();
        }
    }

    /**
     * enable or disable updates; disabling marks the section as needing a refresh
     */
    public void setUpdatesEnabled(boolean updatesEnabled) {
        if (this.updatesEnabled != updatesEnabled) {
            // Only disabling sets needsRefresh; re-enabling leaves the flag as it is.
            if (!updatesEnabled) {
                needsRefresh = true;
            }
            this.updatesEnabled = updatesEnabled;
        }
    }

    public List<FeedItem> getItems() {
        return items;
    }

    public rx.Observable<List<FeedItem>> observeItems() {
        // Items already in memory are emitted directly. Otherwise they are loaded from
        // SectionDataCache and stored through setItems.
        if (items != null) {
            return rx.Observable.just(items);
        }

        return SectionDataCache.observeItems(this).observeOn(Schedulers.computation()).map(new Func1() {
            @Override
            public Object call(Object items) {
                setItems((List<FeedItem>) items);
                // A freshly loaded list starts with endOfFeed cleared, so isEndOfFeed then depends
                // only on isLocal.
                endOfFeed = false;
                return items;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    public rx.Observable<List<SidebarGroup>> observeSidebar() {
        // sidebarGroups becomes null through reset(); the cached sidebar is then loaded and
        // stored.
        if (sidebarGroups == null) {
            return SectionDataCache.observeSidebar(this).map(new Func1() {
                @Override
                public Object call(Object sidebarGroupItems) {
                    sidebarGroups = (List<SidebarGroup>) sidebarGroupItems;
                    return sidebarGroups;
                }
            });
        }

        return rx.Observable.just(sidebarGroups).observeOn(AndroidSchedulers.mainThread());
    }

    public boolean isEndOfFeed() {
        // Local sections never page, so they always report end of feed.
        return endOfFeed || isLocal;
    }

    public boolean hasItems() {
        return items != null && !items.isEmpty();
    }

    /**
     * returns false if section cover item is the only item
     */
    public boolean hasVisibleItems() {
        if (items != null && !items.isEmpty()) {
            // there may be only a cover item and no real items
            if (items.get(0).isSectionCover() && items.size() <= 1) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public void setItems(List<FeedItem> items) {
        // The old list goes into pendingItems first, so findItem can still resolve ids from items
        // being replaced.
        addPendingItems(this.items);
        // Copied into a CopyOnWriteArrayList so iteration is not disturbed when the list is
        // appended to; null clears the items.
        this.items = items != null ? new CopyOnWriteArrayList<FeedItem>(items) : null;
        updateDerivedState();
    }

    /**
     * Merges into a fresh set and swaps the reference, so a set a reader already holds is never
     * changed. Duplicates collapse by FeedItem equality.
     */
    public synchronized void addPendingItems(List<FeedItem> items) {
        if (items != null && !items.isEmpty()) {
            Set<FeedItem> s = new HashSet<FeedItem>();
            if (pendingItems != null) {
                s.addAll(pendingItems);
            }
            s.addAll(items);
            pendingItems = s;
        }
    }

    /**
     * Loads from SectionDataCache when nothing is in memory. The list is assigned directly, not
     * through setItems, so pendingItems and the derived state are not updated here.
     */
    public List<FeedItem> getItemsOrLoad() {
        if (items == null) {
            items = SectionDataCache.getItems(this);
            // SectionDataCache.getItems has to return a list, not null, or this loop throws.
            for (FeedItem item : items) {
                if (item.isSidebar()) {
                    // apply the cached sidebar data
                    updateSidebar(item, null);
                }
            }
            if (tocItem == null) {
                pickTocItem(null);
            }
        }
        return items;
    }

    /**
     * clears various in-memory state to be ready for subsequent access from the database
     */
    public void reset() {
        // pendingItems and sidebarGroups are always dropped. Items are dropped only when the
        // section is neither pinned nor refreshing.
        pendingItems = null;
        sidebarGroups = null;

        if (!pinned && !inProgress.get()) {
            /**
             * If this is CoverStories, we might still need the cached TOC items.
             */
            if (!(isCoverStories() && pageKey == null)) {
                if (items != null) {
                    // Saving first keeps a modified meta or dirty TOC from being lost.
                    // setItems(null) then moves the dropped list into the just-cleared
                    // pendingItems, so findItem can still resolve it.
                    saveChanges();  // flush to disk
                    setItems(null);
                    endOfFeed = false;
                }
            }
        }
    }

    /**
     * look through all content and find item with this flints id
     *
     * @param flintsId the flints id to find
     * @return item that matches this id, or null
     */
    public FeedItem findItem(String flintsId) {
        FeedItem found = null;
        for (FeedItem item : getItemsOrLoad()) {
            found = findItemIn(item, flintsId);
            if (found != null) {
                break;
            }
        }

        // check pending items -- if not loaded
        if (found == null && pendingItems != null) {
            for (FeedItem pendingItem : pendingItems) {
                found = findItemIn(pendingItem, flintsId);
                if (found != null) {
                    break;
                }
            }
        }
        return found;
    }

    /**
     * A non-group item matches on itself, its primary item or that item's original. If it has
     * children, only those direct children are checked, and its refersTo and similarItems are
     * never reached. Activity items continue with refersTo. Groups are searched recursively,
     * skipping null children. getPrimaryItem and getOriginal must not return null.
     */
    private FeedItem findItemIn(FeedItem item, String flintsId) {
        while (!item.isGroup()) {
            if (item.id != null && item.id.equals(flintsId)) {
                return item;
            }
            FeedItem primaryItem = item.getPrimaryItem();
            if (primaryItem.id != null && primaryItem.id.equals(flintsId)) {
                return primaryItem;
            }
            FeedItem original = primaryItem.getOriginal();
            if (original.id != null && original.id.equals(flintsId)) {
                return original;
            }
            if (item.items != null && !item.items.isEmpty()) {
                // if this item has nested items, look inside them
                for (FeedItem subItem : item.items) {
                    if (subItem.id != null && subItem.id.equals(flintsId)) {
                        return subItem;
                    }
                }
                return null;
            }
            if (item.isActivityItem() && item.refersTo != null) {
                item = item.refersTo;
                continue;
            }
            if (item.similarItems != null && item.similarItems.size() > 0) {
                for (FeedItem subItem : item.similarItems) {
                    if (subItem.id != null && subItem.id.equals(flintsId)) {
                        return subItem;
                    }
                }
            }
            return null;
        }

        FeedItem found = null;
        if (item.id != null && item.id.equals(flintsId)) {
            found = item;
        } else if (item.items != null) {
            for (FeedItem subItem : item.items) {
                // look inside the items of this group
                if (subItem != null) {
                    found = findItemIn(subItem, flintsId);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return found;
    }

    /**
     * clear all cached content unless a refresh is in progress
     */
    public void clearContent() {
        // Nothing is cleared while a refresh runs. A never-loaded section keeps items null.
        if (!inProgress.get()) {
            if (items != null) {
                items = new ArrayList<>();
            }
            coverItem = null;
            carouselItem = null;
            sidebarGroups = new ArrayList<>(4);
            // With an empty list this clears the current TOC item and sends NEW_TOC_ITEM with
            // null.
            pickTocItem(null);
            SectionDataCache.clearItems(this);
        }
    }

    /**
     * returns the associated database id
     */
    @Override
    public final int getId() {
        return databaseId;
    }

    /**
     * returns the associated database table name
     */
    @Override
    public final String getTableName() {
        return "sections";
    }

    User user() {
        // Resolved once and kept for the life of the section.
        if (user == null) {
            user = FlipboardManager.instance.user;
        }
        return user;
    }

    public boolean isFollowed() {
        // Any saved row (non-zero database id) counts as followed; otherwise following the author
        // counts.
        return databaseId != 0 || tocSection.isFollowingAuthor;
    }

    public boolean isBlocked() {
        return isProfile() && tocSection.isBlockingAuthor;
    }

    public boolean isCoverStories() {
        if ("auth/flipboard/coverstories".equals(tocSection.remoteid)) {
            return true;
        } else if ("auth/flipboard/coverstories".equals(tocSection.remoteid)) {
            tocSection.remoteid = "auth/flipboard/coverstories";
            return true;
        }
        return false;
    }

    /**
     * returns true if the section is associated with the passed-in sectionId
     */
    public boolean matchesRemoteId(String sectionId) {
        // Matches remoteid or unreadRemoteid. An id without the "auth/" prefix is retried with it,
        // so "flipboard/x" also matches "auth/flipboard/x". A null id throws; matchesLink checks
        // for it first.
        boolean matches = sectionId.equals(tocSection.remoteid) || sectionId.equals(
                tocSection.unreadRemoteid);
        if (!matches && !sectionId.startsWith("auth/")) {
            // handle missing AUTH prefix
            sectionId = "auth/" + sectionId;
            matches = sectionId.equals(tocSection.remoteid) || sectionId.equals(tocSection.unreadRemoteid);
        }
        return matches;
    }

    public boolean matchesLink(FeedSectionLink link) {
        return link != null && link.remoteid != null && matchesRemoteId(link.remoteid);
    }

    /**
     * flips the in-progress state and notifies observers when it changed
     */
    public boolean setInProgress(boolean value) {
        boolean changed;
        // getAndSet checks and sets in one step, so among concurrent callers passing the same
        // value only one sees the change and notifies.
        if (inProgress.getAndSet(value) != value) {
            notifyObservers(Section$Message.IN_PROGRESS, Boolean.valueOf(value));
            changed = true;
        } else {
            changed = false;
        }
        return changed;
    }

    public boolean fetch(boolean userInitiated) {
        return fetch(userInitiated, (Callback) null, (Bundle) null);
    }

    public boolean fetch(boolean userInitiated, Callback<Object> callback, Bundle extras) {
        boolean started = false;
        // Skipped when offline, for fixed items, or when the network is paused and the user did
        // not start it. Returns true only when queueSection accepted the section and the request was
        // submitted.
        if (!FlipboardManager.instance.isOffline() && (userInitiated || !NetworkManager.instance.isDataRestricted()) && !fixedItems) {
            Flap$UpdateRequest request = FlipboardManager.instance.getFlap().updateRequest(user(), userInitiated);
            if (request.queueSection(this, null, extras)) {
                if (callback != null) {
                    request.errorCallback = callback;
                }
                request.execute();
                started = true;
            }
        }
        return started;
    }

    public boolean fetchMore() {
        return fetchMore(false, (String) null, (Bundle) null);
    }

    public boolean fetchMore(boolean userInitiated, String fromPageKey, Bundle extras) {
        boolean result = false;
        // The result reflects only these checks. It is true even when fixedItems or queueSection
        // prevents any request.
        if (!FlipboardManager.instance.isOffline() && !isLocal && !refreshRequested && pageKey == null
                && (userInitiated || !NetworkManager.instance.isDataRestricted())) {
            if (!fixedItems) {
                Flap$UpdateRequest request = FlipboardManager.instance.getFlap().updateRequest(user(), userInitiated);
                String key;
                if (fromPageKey == null) {
                    // continue after the last loaded item
                    List<FeedItem> list = items;
                    // Pages on from the last item's page key; null when there are no items.
                    key = list != null && list.size() > 0 ? list.get(list.size() - 1).getPageKey() : null;
                } else {
                    key = fromPageKey;
                }
                if (request.queueSection(this, key, extras)) {
                    request.execute();
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Uses the first item that qualifies. When none does, an existing TOC item is cleared and
     * observers get null. The runnable runs only when the TOC item changes.
     */
    public void pickTocItem(final Runnable runnable) {
        List<FeedItem> list = items;
        if (list != null) {
            for (FeedItem item : list) {
                if (tryPickTocItem(item, runnable)) {
                    return;
                }
            }
            if (tocItem != null) {
                setTocItem(null);
                markTocDirty(true);
                if (runnable != null) {
                    runnable.run();
                }
                notifyObservers(Section$Message.NEW_TOC_ITEM, null);
            }
            return;
        }
        // When items are not loaded, they are loaded and picked on a background task, so the
        // notifications then arrive off the calling thread.
        FlipboardManager.instance.runInBackground("Section:pickTOCItem", new Runnable() {
            @Override
            public void run() {
                getItemsOrLoad();
                pickTocItem(runnable);
            }
        });
    }

    /**
     * An item qualifies when it has a type and an id, is not a cover, sidebar or muted item, and
     * has a display image or image URL. Groups are searched child by child. Picking the same item
     * again returns true without notifying.
     */
    boolean tryPickTocItem(FeedItem item, Runnable runnable) {
        boolean picked = false;
        if (item != null && item.type != null && !item.isSectionCover() && !item.isSidebar() && item.id != null) {
            if (isMuted(item)) {
                log.debug("not picking item as toc item, is muted: %s", item);
            } else if (item.isGroup()) {
                // A group's items list must not be null here.
                int size = item.items.size();
                for (int i = 0; i < size && !picked; i++) {
                    picked = tryPickTocItem(item.items.get(i), runnable);
                }
            } else if (ItemDisplayUtil.getDisplayImage(item) != null || item.getImageUrl() != null) {
                FeedItem oldTocItem = tocItem;
                // Set before notifying so observers read the new tocItem.
                setTocItem(item);
                if (oldTocItem == null || !oldTocItem.equals(item)) {
                    if (runnable != null) {
                        runnable.run();
                    }
                    log.debug("NEW TOC ITEM for %s: old=%s new=%s", tocSection.remoteid, oldTocItem == null ? null : oldTocItem.id, item.id);
                    notifyObservers(Section$Message.NEW_TOC_ITEM, tocItem);
                    markTocDirty(true);
                }
                picked = true;
            }
        } else {
            log.debug("item is not valid for picking as tocItem: %s", item);
        }
        return picked;
    }

    public boolean sameRemoteId(Section other) {
        return JavaUtil.safeEquals(tocSection.remoteid, other.tocSection.remoteid);
    }

    public boolean isMuted(FeedItem item) {
        // String.valueOf passes the text "null" for a missing remote id.
        return user().isItemMuted(item, String.valueOf(tocSection.remoteid));
    }

    public void markTocDirty(boolean dirty) {
        // The pick time is recorded on every call, even when clearing the flag.
        lastPickTime = System.currentTimeMillis();
        tocDirty = dirty;
    }

    public Section(SearchResultItem srv) {
        this((TocSection) null);
        // String.valueOf stores the text "null" for a missing remote id. service is assigned
        // directly, so isGoogleReader is not recomputed.
        tocSection.remoteid = String.valueOf(srv.remoteid);
        tocSection.title = srv.title;
        tocSection.sectionTitle = srv.title;
        tocSection.description = srv.description;
        tocSection.setImage(srv.imageURL);
        tocSection.service = srv.service;
    }

    /**
     * Create a Section for an individual service
     */
    public Section(String sectionId, String title, String service, String image, boolean isPrivate) {
        this((TocSection) null);
        tocSection.remoteid = sectionId;
        tocSection.sectionTitle = title;
        tocSection.title = title;
        tocSection.setImage(image);
        tocSection._private = isPrivate;
        setService(service);
    }

    /**
     * Construct a section from the content drawer data.
     */
    private Section(ContentDrawerListItemSection cdl) {
        this((TocSection) null);
        tocSection.remoteid = String.valueOf(cdl.remoteid);
        tocSection.unreadRemoteid = cdl.unreadRemoteid;
        tocSection.description = cdl.description;
        tocSection.title = cdl.title;
        // sectionTitle falls back to title.
        tocSection.sectionTitle = cdl.sectionTitle != null ? cdl.sectionTitle : tocSection.title;
        tocSection.setImage(cdl.imageURL);
        tocSection._private = cdl._private;
        tocSection.showLogotypeImage = cdl.showLogotypeImage;
        tocSection.enumerated = cdl.enumerated;
        setService(cdl.service);
    }

    public Section(ConfigSection section) {
        this((ContentDrawerListItemSection) section);
        if (tocSection.service == null) {
            tocSection.service = "flipboard";
        }
    }

    public Section(FeedSectionLink link) {
        this((TocSection) null);
        Log.mainLog.debug("starting section with link %s", link);
        tocSection.remoteid = link.remoteid;
        tocSection.title = tocSection.sectionTitle = link.title;
        tocSection.setImage(link.getImage());
        tocSection._private = link._private;
        tocSection.isFollowingAuthor = link.isFollowingAuthor;
        tocSection.userid = link.userID;
        tocSection.description = link.description;
        tocSection.feedType = link.feedType;

        // Marking modified posts META_MODIFIED, so the subscription set up in the constructor
        // persists the new section.
        markModified();
        setService(link.service);
    }

    /**
     * Create section from a TopicInfo object.
     */
    public Section(final TopicInfo tp) {
        this((TocSection) null);
        Log.mainLog.debug("starting section with topic %s", tp);
        tocSection.remoteid = tp.remoteid;
        tocSection.sectionTitle = tocSection.title = tp.title;
        tocSection.feedType = tp.feedType;

        markModified();
        setService(tp.service);
    }

    /**
     * Create section from a FirstRunSection object
     */
    public Section(final FirstRunSection magazineSection, String title) {
        this((TocSection) null);
        tocSection.remoteid = magazineSection.remoteid;
        tocSection.sectionTitle = tocSection.title = title;
        tocSection.setImage(magazineSection.imageURL);
        tocSection.service = "flipboard";
        tocSection.description = magazineSection.description;
        tocSection._private = false;
        tocSection.feedType = magazineSection.feedType;

        markModified();
    }

    /**
     * Create a section for a UserService object
     */
    public Section(final UserService serviceInfo) {
        this((TocSection) null);
        // Remote id and service are both the service name. getAccount must find an account for it.
        tocSection.remoteid = serviceInfo.service;
        tocSection.service = serviceInfo.service;
        tocSection.title = tocSection.sectionTitle = FlipboardManager.instance.user.getAccountForService(String.valueOf(serviceInfo.service)).getName();
        tocSection.setImage(serviceInfo.getProfileImage());
        tocSection._private = true;
        setService(serviceInfo.service);
    }

    /**
     * Create a Section for an account
     */
    public Section(Account account) {
        this((TocSection) null);
        UserService serviceInfo = account.userInfo;
        if (serviceInfo != null) {
            tocSection.remoteid = serviceInfo.profileSection != null
                    ? serviceInfo.profileSection.remoteid : serviceInfo.service;
            tocSection.title = account.getName();
            tocSection.setImage(serviceInfo.getProfileImage());
            tocSection._private = true;
        } else {
            tocSection.remoteid = account.getService();
            tocSection.service = account.getService();
            tocSection.title = account.getName();
            tocSection.setImage(null);
            tocSection._private = true;
        }
    }

    /**
     * service section with just one item
     */
    public Section(FeedItem item) {
        // A single fixed item at end of feed, so fetch and fetchMore never send requests. Items
        // are assigned directly, so derived state is not computed.
        this(item.id, null, item.service, null, true);

        items = new ArrayList<FeedItem>();
        items.add(item);

        endOfFeed = true;
        fixedItems = true;
    }

    /**
     * service section with the items of a group item and an image from the second item
     */
    public Section(FeedItem item, FeedItem fromItem) {
        this(item.id,
                item.title, item.service,
                fromItem.authorImage != null ? fromItem.authorImage.getImage() : null, false);

        // copy items because their sourceURL gets filled in from the parent item
        items = new ArrayList<>(item.items);
        for (FeedItem i : items) {
            if (i.sourceURL == null) {
                i.sourceURL = item.sourceURL;
            }
        }

        endOfFeed = true;
        fixedItems = true;
    }

    /**
     * Rebuilds from a sections row: "id", JSON TocSection in "descriptor", "pos" and JSON Meta in
     * "metaData". A descriptor that does not parse keeps the empty tocSection. A missing remote id falls
     * back to the service.
     */
    public Section(DatabaseHandler dh) {
        this((TocSection) null);

        databaseId = dh.getInt("id");
        byte[] descriptor = dh.getBlob("descriptor");
        boolean descriptorPresent = descriptor != null;
        if (descriptorPresent) {
            TocSection toc = JsonSerializationWrapper.fromJsonBytes(descriptor, TocSection.class);
            if (toc != null) {
                tocSection = toc;
            }
            if (tocSection.sectionTitle == null) {
                tocSection.sectionTitle = tocSection.title;
            }
            setService(tocSection.service);
        }
        if (tocSection.remoteid == null) {
            tocSection.remoteid = tocSection.service;
        }

        position = dh.getInt("pos");
        byte[] metaBlob = dh.getBlob("metaData");
        if (metaBlob != null) {
            meta = JsonSerializationWrapper.fromJsonBytes(metaBlob, Section$Meta.class);
        }
        if (!descriptorPresent) {
            // getMeta() is used because fromJson may leave meta null. A row without a descriptor
            // is flagged so the next saveChanges writes it back.
            getMeta().modified = true;
        }
    }

    /**
     * persist section to the database
     */
    public void saveChanges() {
        // The flag is cleared right after queuing the background write, so later calls queue no
        // duplicate. Dirty TOC items are saved on the calling thread.
        if (meta.modified) {
            log.debug("save section %s", this);
            FlipboardManager.instance.runInBackground("Section:saveChanges", new Runnable() {
                public void run() {
                    user().persistSection(Section.this);
                }
            });
            meta.modified = false;
        }
        if (tocDirty) {
            SectionDataCache.saveItems(this);
            tocDirty = false;
        }
    }

    /**
     * recompute the state derived from the items
     */
    private void updateDerivedState() {
        allSameAuthor = true;
        if (items != null) {
            // abort if any item is not by the same author
            FeedItem firstSectionCover = null;
            String author = null;
            for (FeedItem item : items) {
                // first, see if there's a cover page
                if (item.isSectionCover() && ItemUtil.isValid(item) && firstSectionCover == null) {
                    firstSectionCover = item;
                }
                // now that we've checked for a section cover, get primary item if there is one
                item = item.getPrimaryItem();
                if (author == null && item.authorUsername != null) {
                    // we've not found an author name yet, and this item has one, so use it as the author
                    author = item.authorUsername;
                } else if (item.authorUsername == null || !author.equals(item.authorUsername)) {
                    // if we don't have an author for this item, or it's different than our current
                    // author, mark this section as not all from the same author
                    allSameAuthor = false;
                    break;
                }
            }
            // use the first section cover item found
            if (firstSectionCover != null) {
                coverItem = firstSectionCover;
            } else if (hasProfileCarousel()) {
                if (!items.isEmpty()) {
                    if (!FlipboardApplication.instance.isPhoneMode()) {
                        return;
                    }
                    boolean shouldAddCarousel = false;
                    if (sidebarGroups != null && !sidebarGroups.isEmpty()) {
                        SidebarGroup sidebarGroup = sidebarGroups.get(0);
                        shouldAddCarousel = sidebarGroup != null && sidebarGroup.hasItems();
                    }
                    if (!shouldAddCarousel) {
                        return;
                    }
                }
                // Each carousel id gets a time suffix, so every rebuild yields a distinct id. The
                // item is inserted only into an empty list; in that case no phone-mode or sidebar
                // check is made.
                carouselItem = new FeedItem("synthetic-client-profile-magazine-carousel");
                carouselItem.id = "synthetic-client-profile-magazine-carousel_" + System.currentTimeMillis();
                if (items.isEmpty()) {
                    items.add(0, carouselItem);
                }
            }
        }
    }

    /**
     * Called when an update starts for this section.
     */
    void onUpdateStarted() {
        lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * Called after an update copied the server's metadata into meta; a change is saved.
     */
    void onMetaUpdated() {
        if (getMeta().modified) {
            markModified();
        }
    }

    public void markModified() {
        // The flag is set before posting so the subscriber's saveChanges sees it.
        meta.modified = true;
        metaBus.post(new Section$SectionEvent(Section$SectionMessage.META_MODIFIED, this));
    }

    @Override
    public String toString() {
        return Format.format("Section[id=%d, pos=%d: service=%s, sectionId=%s, remoteId=%s, unreadRemoteId=%s, "
                        + "title=%s, nitems=%d, meta=%s, "
                        + "observers=%s]",
                databaseId,
                position,
                tocSection.service,
                tocSection.remoteid,
                tocSection.remoteid,
                tocSection.unreadRemoteid,
                getTitle(),
                items != null ? items.size() : 0,
                meta,
                getObserverCount()
        );
    }

    public static Section fromContentDrawerListItem(ContentDrawerListItem item) {
        Section section;
        // Type 4 items are cast to ConfigSection, and type 8 items with type "feed" to
        // SectionListItem. Anything else, including null, gives null.
        if (item == null) {
            section = null;
        } else if (item.getItemType() == 4) {
            ConfigSection configSection = (ConfigSection) item;
            section = new Section(configSection);
        } else if (item.getItemType() == 8 && ((SectionListItem) item).type.equals("feed")) {
            SectionListItem listItem = (SectionListItem) item;
            section = new Section(listItem);
        } else {
            section = null;
        }
        return section;
    }

    public boolean isTopic() {
        return tocSection.feedType != null && tocSection.feedType.equals("topic");
    }

    public boolean isMagazine() {
        return tocSection.feedType != null && tocSection.feedType.equals("magazine");
    }

    public String getAuthorName() {
        // An empty display name falls through to the username.
        return !TextUtils.isEmpty(tocSection.authorDisplayName) ? tocSection.authorDisplayName : tocSection.authorUsername;
    }

    /**
     * Is this section a profile section?
     */
    public boolean isProfile() {
        return tocSection.feedType != null && tocSection.feedType.equals("profile");
    }

    public boolean isOwnProfile() {
        if (isProfile()) {
            String userid = FlipboardManager.instance.user.uid;
            // A uid of "0" is treated as no user and never matches.
            if (userid != null && !userid.equals("0")) {
                return userid.equals(tocSection.userid);
            }
        }
        return false;
    }

    public boolean isFlipboardProfile() {
        return isProfile() && "flipboard".equals(tocSection.service);
    }

    public boolean hasProfileCarousel() {
        // Only Flipboard profiles outside demo mode. The privateProfile key always has a carousel;
        // other profiles need a sidebar hint with style "profile" and type "pageboxProfile",
        // compared case-insensitively.
        if (isFlipboardProfile() && !FlipboardManager.restrictedMode) {
            if (hasSectionKey("privateProfile")) {
                return true;
            } else {
                List<SidebarGroup> groups = sidebarGroups;
                if (groups != null) {
                    for (SidebarGroup g : groups) {
                        for (SidebarGroup$RenderHints hints : g.renderHints) {
                            if ("profile".equalsIgnoreCase(hints.style) && "pageboxProfile".equalsIgnoreCase(hints.type)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean hasCoverItem() {
        return coverItem != null;
    }

    public boolean hasCarouselItem() {
        return carouselItem != null;
    }

    /**
     * Whether the section is the profile section of the given user
     */
    public boolean isOwnedBy(User user) {
        return isUser(user.uid);
    }

    /**
     * Whether the section is the profile section of userId
     */
    public boolean isUser(String userId) {
        // Null and "0" never match.
        return userId != null && !userId.equals("0") && userId.equals(tocSection.userid);
    }

    /**
     * apply a sidebar item to the section
     */
    void updateSidebar(FeedItem item, Section$UpdateObserver observer) {
        // "sidebar" replaces all groups, "group" fills one group or queues it, and "EOS" applies
        // the queue, persists and announces. Other types are ignored, and sidebarType must not be
        // null.
        if (item.sidebarType.equals("sidebar")) {
            sidebarGroups = new ArrayList<>(item.groups);
            meta.profileSectionLink = item.profileSectionLink;
            sidebarLoaded = false;
        } else if (item.sidebarType.equals("group")) {
            SidebarGroup group = updateSidebarGroup(item);
            // Also null when no group has this id; queued items still unmatched at EOS are
            // dropped.
            if (group == null) {
                // queue until the sidebar is set up later
                if (deferredSidebarItems == null) {
                    deferredSidebarItems = new ArrayList<>();
                }
                deferredSidebarItems.add(item);
            }
        } else if (item.sidebarType.equals("EOS")) {
            /**
             * update deferred groups if needed
             */
            if (deferredSidebarItems != null) {
                for (FeedItem sidebarItem : deferredSidebarItems) {
                    updateSidebarGroup(sidebarItem);
                }
            }
            deferredSidebarItems = null;

            meta.modified = true;
            markModified();

            notifyObservers(Section$Message.NEW_SIDEBAR_DATA, null);

            sidebarLoaded = true;
            // Finishes a refresh whose END_UPDATE waited for the sidebar. A null observer, as when
            // cached data is applied, never sends it.
            if (waitingForSidebar && observer != null) {
                waitingForSidebar = false;
                notifyObservers(Section$Message.END_UPDATE, observer.getResult());
            }
            SectionDataCache.saveSidebar(this);
        }
    }

    /**
     * Returns null when groups are not loaded or none has the id; the first match gets its items
     * replaced. sidebarLoaded is cleared whenever groups exist.
     */
    private SidebarGroup updateSidebarGroup(FeedItem item) {
        SidebarGroup grp = null;
        List<SidebarGroup> groups = sidebarGroups;
        if (groups != null) {
            sidebarLoaded = false;
            int ngroups = groups.size();
            for (int j = 0; j < ngroups && grp == null; j++) {
                SidebarGroup group = groups.get(j);
                if (item.groupId.equals(group.groupId)) {
                    grp = group;
                }
            }
            if (grp != null) {
                grp.clearItems();
                grp.addItems(item.items);
                if (item.impressionValue != null) {
                    grp.impressionValue = item.impressionValue;
                }
            }
        }
        return grp;
    }

    public void removeContributor(String sectionId, final Commentary commentary,
                                  final Flap$TypedResultObserver<Map<String, Object>> observer) {
        // The local list changes only on success, before the caller's observer runs. A failure
        // sends no section notification.
        new Flap$RemoveContributorRequest(FlipboardManager.instance,
                FlipboardManager.instance.user).removeContributor(sectionId, commentary.userid,
                new Flap$TypedResultObserver<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> response) {
                        if (contributors != null) {
                            contributors.remove(commentary);
                        }
                        if (observer != null) {
                            observer.onSuccess(response);
                        }
                        notifyObservers(Section$Message.CONTRIBUTORS_CHANGED, null);
                    }

                    @Override
                    public void onFailure(String error) {
                        if (observer != null) {
                            observer.onFailure(error);
                        }
                    }
                });
    }

    /**
     * The owner may edit the magazine's contributors; a contributor may when the magazine lets
     * contributors invite others.
     */
    public boolean canEdit(User user) {
        if (isOwnedBy(user)) {
            return true;
        }
        if (meta.magazineContributorsCanInviteOthers && contributors != null) {
            for (Commentary contributor : contributors) {
                if (user.uid != null && user.uid.equals(contributor.userid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Private and local sections are not shared.
     */
    public boolean canShare() {
        return !tocSection._private && !isLocal;
    }

    /**
     * Sections the Flipboard curator serves that are not magazines, such as a user's likes.
     */
    public boolean isCuratedSection() {
        String remoteid = tocSection.remoteid;
        return remoteid != null && remoteid.contains("flipboard/curator/") && !remoteid.contains("curator/magazine/");
    }

    /**
     * A magazine the user does not own, so one that can be followed.
     */
    public boolean isFollowableMagazine() {
        String remoteid = tocSection.remoteid;
        return remoteid != null && remoteid.contains("curator/magazine/") && !isOwnedBy(user());
    }

    /**
     * Flipboard sections held on the server can be searched; local ones cannot.
     */
    public boolean isSearchable() {
        return !isLocal && "flipboard".equals(tocSection.service) && tocSection.remoteid != null;
    }

    /**
     * The profile of a service's company account (ConfigService.flipboardCompanyAccountUserId).
     */
    public boolean isCompanyPage() {
        if (isProfile() && tocSection.userid != null) {
            ConfigService service = FlipboardManager.instance.getConfigService(tocSection.service);
            return service != null && tocSection.userid.equals(service.flipboardCompanyAccountUserId);
        }
        return false;
    }

    /**
     * Sections the server flagged; their pages keep their margins, with no full-bleed items.
     */
    public boolean isFlagged() {
        return tocSection.flagged;
    }

    /**
     * The home feed (cover stories) is shown without the section's top bar, full screen.
     */
    public boolean isTopBarHidden() {
        return isCoverStories();
    }

    /**
     * Tells the observers that items of the section changed in place, such as a like; the payload
     * is null.
     */
    public void notifyChanged() {
        notifyObservers(Section$Message.ItemsChanged, null);
    }

    /**
     * Recomputes the state derived from the items in memory, such as the cover item, then runs the
     * runnable, if any.
     */
    public void refreshLocal(Runnable runnable) {
        updateDerivedState();
        if (runnable != null) {
            runnable.run();
        }
    }

    public void setPendingRunnable(Runnable runnable) {
        pendingRunnable = runnable;
    }

    /**
     * Items the last update brought that the section did not hold before; null before any update.
     */
    public List<FeedItem> getNewItems() {
        return newItems;
    }

    void setNewItems(List<FeedItem> items) {
        newItems = items;
        hasNewItems = items != null && !items.isEmpty();
    }

    public void setHasNewItems(boolean hasNewItems) {
        this.hasNewItems = hasNewItems;
    }

    /**
     * Puts the preview item first among the items and clears it, so it is shown only once.
     */
    public void consumeLocalItem() {
        FeedItem item = previewItem;
        if (item != null) {
            previewItem = null;
            synchronized (this) {
                if (items == null) {
                    items = new CopyOnWriteArrayList<>();
                }
                if (!items.contains(item)) {
                    items.add(0, item);
                }
            }
            notifyObservers(Section$Message.ItemsChanged, Collections.singletonList(item));
        }
    }

    /**
     * Emits true each time the section's metadata changed.
     */
    public rx.Observable<Boolean> observeMetadata() {
        return metaBus.events(Section$SectionMessage.META_MODIFIED).map(new Func1<Section$SectionEvent, Boolean>() {
            @Override
            public Boolean call(Section$SectionEvent event) {
                return Boolean.TRUE;
            }
        });
    }

    /**
     * Loads the subsection list of the section from its service (ConfigService.subsectionMethodName,
     * with the section key as the page key); emits the list, or null when it could not be loaded.
     */
    public rx.Observable<List<ContentDrawerListItem>> loadSubsections() {
        return rx.Observable.create(new rx.Observable.OnSubscribe<List<ContentDrawerListItem>>() {
            @Override
            public void call(final rx.Subscriber<? super List<ContentDrawerListItem>> subscriber) {
                FlipboardManager manager = FlipboardManager.instance;
                manager.getFlap().fetchSectionList(user(), manager.getConfigService(tocSection.service), sectionKey, new Flap$SectionListObserver() {
                    @Override
                    public void onSuccess(Object result) {
                        subscriber.onNext(result != null ? ((SectionListResult) result).getItems() : null);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(String message) {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }
}
