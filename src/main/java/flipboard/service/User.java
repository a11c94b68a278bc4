/*
 * Keeps the client-side model of one user, either anonymous or signed in: linked accounts, the
 * ordered list of followed sections, transient sections that were only looked up, magazines, muted
 * authors and the UserState synced with the server. Local edits go through commitStateChange,
 * which runs a User$StateChanger under lock, copies userState into pendingState, adds every
 * section except home, and schedules a delayed upload. Server downloads come in through
 * syncUserState, which reconciles the section list with the server's table of contents. While it
 * does so, syncingSections stops those changes from being uploaded back. Storage work is queued as
 * named database tasks on the manager, and most changes are announced both on eventBus and to
 * Observable observers.
 */
package flipboard.service;

import android.content.SharedPreferences;
import android.os.Bundle;

import flipboard.app.FlipboardApplication;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.gui.section.SectionFragment$UserBusMessage;
import flipboard.gui.section.SectionFragment$UserBusMessage$Type;
import flipboard.io.NetworkManager;
import flipboard.io.SectionDataCache;
import flipboard.model.ConfigFirstLaunch;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.FirstRunSection;
import flipboard.model.Magazine;
import flipboard.model.TocSection;
import flipboard.model.UserService;
import flipboard.model.UserState;
import flipboard.toolbox.Format;
import flipboard.toolbox.Observable;
import flipboard.toolbox.Observer;
import flipboard.toolbox.RecycleBin;
import flipboard.toolbox.rx.ObserverAdapter;
import flipboard.toolbox.rx.RxBus;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;
import flipboard.usage.FlipboardUsageManager;
import flipboard.usage.UsageHelper;
import flipboard.util.Callback;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import rx.schedulers.Schedulers;

/**
 * Also listens for shared preference changes, so the show_status_updates flag that isItemMuted
 * reads stays current without reading preferences for each item.
 */
public class User extends Observable<User, User$Message, Object> implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final Log log = Log.getLogger("service");

    /**
     * Notifications section of the user's Flipboard account.
     */
    Section notificationsSection;

    /**
     * Last known user state.
     */
    public UserState userState;

    /**
     * Delayed upload waiting on the manager's timer. scheduleSync cancels the previous task before
     * replacing it, so several changes within the delay lead to a single upload. Guarded by lock.
     */
    TimerTask syncTask;

    // Copy of the state that we'd like to send to the server, made from userState as soon as we know we'd
    // like to sync.
    UserState pendingState;

    /**
     * Left out of the snapshot sent to the server, and removeSectionInternal refuses to remove it.
     */
    public Section homeSection;

    /**
     * Null until loaded or fetched; getMagazines treats null as not fetched yet and starts a fetch
     * for logged-in users.
     */
    public List<Magazine> magazines;

    public List<Magazine> contributorMagazines;

    public int unreadCount;

    /**
     * Last time the user state was saved, in unix time (#System.currentTimeMillis()).
     */
    public long lastUserStateTime;

    /**
     * Last time user info was requested from the server. Not saved.
     */
    public long lastUserInfoTime;

    public boolean loaded;

    /**
     * The string "0" marks a user without a server id. hasUid and isLoggedIn both test against it,
     * and setUid replaces it with a real id only once.
     */
    public String uid; // it's also the userid
    /**
     * Keys have the form service:userid, which is what updateAccounts compares against. A
     * concurrent map lets getAccountForService and the other loops iterate while entries change.
     */
    public final Map<String, Account> accounts;

    /**
     * Copy-on-write, so each for-each loop here walks a snapshot. sortSections swaps in a whole
     * new list instead of sorting in place, so code holding the old reference keeps the old order.
     */
    public List<Section> sections;
    public List<Section> tempSections;
    /**
     * findLoadedSection searches this list before sections, so a transient section with the same
     * id is found first. Unlike sections, this is a plain ArrayList.
     */
    public List<Section> transientSections; // sections that are looked up but not part of the user's sections
    /**
     * Rx channel that repeats most notifyObservers calls in this class as a User$UserEvent.
     */
    public final RxBus<User$UserEvent, User$Message> eventBus = new RxBus<>();
    public final RxBus<SectionFragment$UserBusMessage, SectionFragment$UserBusMessage$Type> sectionBus = new RxBus<>();
    /**
     * Guards the state change, pendingState, lastChangeTime and syncTask in commitStateChange and
     * scheduleSync.
     */
    final Object lock = new Object();
    boolean syncingSections; // set to true while syncUserState is updating the sections (avoids loops)

    /**
     * syncUserState resets this to 0 once it accepts a server state.
     */
    long lastChangeTime; // the last timestamp when a change we wanted to sync happened
    public final FlipboardManager manager = FlipboardManager.instance;
    /**
     * Holds spare MutedAuthor objects for isAuthorMutedForItem, so the mute check on each feed
     * item can reuse an object instead of allocating one.
     */
    private RecycleBin<Class> mutedAuthorPool = new RecycleBin<>(1, 3);
    /**
     * Copy of the show_status_updates preference, default true; onSharedPreferenceChanged keeps it
     * updated.
     */
    private boolean showStatusUpdates;

    /**
     * Collections and sectionObserver are set up before any loading, because the state and section
     * loaders fill them. The LoadUserAsync config flag decides whether sections load inline or on
     * a background thread; in the async case sections may still be empty when the constructor
     * returns.
     */
    public User(String uid) {
        this.accounts = new ConcurrentHashMap<>(30);
        this.sections = new CopyOnWriteArrayList<>();
        this.tempSections = new CopyOnWriteArrayList<>();
        this.transientSections = new ArrayList<>(5);

        this.uid = uid;

        // Must exist before any section is added, because addSectionAt attaches it to each new
        // section.
        sectionObserver = new UserSectionObserver(this);

        loadUserState();

        // For the anonymous uid no user-state row is created and loadUserState does nothing, so
        // syncStatus below starts as SYNC_FAILED.
        if (hasUid()) {
            manager.runDatabaseTask("userstate", true, new CreateUserStateTask(this));
            if (userState != null) {
                log.info("Revision %d", userState.getRevision());
                manager.notifyUserChanged(this);
            } else {
                log.info("No existing user state for: %s", this.uid);
            }
        }

        boolean asyncLoadSections = FlipboardManager.instance.getConfig().LoadUserAsync;
        Runnable loadSectionsRunnable = new LoadUserDataRunnable(this, asyncLoadSections);

        if (asyncLoadSections) {
            FlipboardManager.instance.runInBackground("loadSections", loadSectionsRunnable);
        } else {
            loadSectionsRunnable.run();
        }

        SharedPreferences sharedPrefs = manager.sharedPreferences;
        showStatusUpdates = sharedPrefs.getBoolean("show_status_updates", true);
        sharedPrefs.registerOnSharedPreferenceChangeListener(this);

        // Starts as succeeded when a stored state was found, so a fresh UI sees no sync error
        // before the first download has run.
        syncStatus = hasUserState() ? User$Message.SYNC_SUCCEEDED : User$Message.SYNC_FAILED;
        // A notifications section is only set up for users with a linked flipboard-service
        // account.
        if (!needsFlipboardAccount()) {
            loadNotificationsSection();
        }

        // used to clear items from section storage
        if (sharedPrefs.getBoolean("has_cleared_old_item_storage", false)) {
            sharedPrefs.edit().putBoolean("has_cleared_old_item_storage", true).apply();
            FlipboardManager.instance.runInBackground("User:clearOldItemStorage", new SectionsRefreshRunnable(this));
        }
    }

    private void loadNotificationsSection() {
        // Flagged as the notification section. getNotificationsSection recreates it on demand if
        // the field is still null.
        notificationsSection = new Section("auth/flipboard/curator%2Fnotifications", null, null, null, false);
        notificationsSection.isNotificationSection = true;
    }

    /**
     * Accounts are matched by service name. No account for the flipboard service means the user
     * has not signed in to one.
     */
    public final boolean needsFlipboardAccount() {
        Account account = getAccountForService("flipboard");
        return account == null;
    }

    /**
     * Assumes uid is non-null; isLoggedIn makes the same test but checks for null first.
     */
    public final boolean hasUid() {
        return !uid.equals("0");
    }

    /**
     * Gives an anonymous user a server id exactly once. Passing "0", or a different id once an id
     * is set, throws IllegalArgumentException; passing the same id again does nothing. On the
     * first assignment the steps run in order: a sections database task with the new uid, saving
     * the user, loading and then persisting state under the new uid, and finally the notifications
     * section and its unread count.
     */
    public final void setUid(String serverSuppliedUid) {
        if (serverSuppliedUid.equals("0")) {
            throw new IllegalArgumentException("cannot set a user's uid to 0");
        } else if (hasUid()) {
            if (!uid.equals(serverSuppliedUid)) {
                throw new IllegalArgumentException(Format.format("warning new uid doesn't match existing: %s vs %s", serverSuppliedUid, uid));
            }
        } else {
            uid = serverSuppliedUid;
            manager.runDatabaseTask("sections", true, new User$4(this, serverSuppliedUid));
            manager.saveUser(this);
            loadUserState();
            persistUserState();
            loadNotificationsSection();
            fetchUnreadCount();
        }
    }

    /**
     * Returns null for anonymous users and for users without a flipboard account, even if
     * notificationsSection was built earlier. Otherwise it builds the section on demand.
     */
    public final Section getNotificationsSection() {
        Section section = null;
        if (hasUid() && !needsFlipboardAccount()) {
            if (notificationsSection == null) {
                loadNotificationsSection();
            }
            section = notificationsSection;
        }
        return section;
    }

    /**
     * The request runs on the io scheduler, and User$6 and User$5 handle its result and error.
     * ObserverAdapter is only the final subscriber. Nothing is requested when there is no
     * notifications section.
     */
    public final void fetchUnreadCount() {
        if (getNotificationsSection() != null) {
            FlapClient.getClient().getUnreadCount("flipboard")
                    .subscribeOn(Schedulers.io())
                    .doOnNext(new User$6(this))
                    .doOnError(new User$5(this))
                    .subscribe(new ObserverAdapter());
        }
    }

    /**
     * 1 when the show-once unread-indicator preference is set, otherwise 0.
     */
    public static int getNotificationsIndicator() {
        return FlipboardManager.instance.sharedPreferences.getBoolean("pref_key_show_notifications_unread_indicator_once", false) ? 1 : 0;
    }

    public final boolean hasUserState() {
        return userState != null;
    }

    /**
     * Linear scan that returns the first account whose service equals the argument. If several
     * accounts share a service, the map's iteration order decides which one wins. A null argument
     * returns null, since equals(null) is false.
     */
    public final Account getAccountForService(String service) {
        for (Account account : accounts.values()) {
            String serviceName = account.getService();
            if (serviceName != null && serviceName.equals(service)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Never returns null: without a service, account, user info or links it falls back to an
     * immutable empty list, so callers must not add to the result.
     */
    public final List<UserService.WebLink> getWebLinks(String service) {
        List<UserService.WebLink> links = Collections.emptyList();
        if (service != null) {
            Account account = getAccountForService(service);
            if (account != null && account.userInfo != null && account.userInfo.links != null) {
                links = account.userInfo.links;
            }
        }
        return links;
    }

    public final boolean isAccountLinked(String service) {
        return getAccountForService(service) != null;
    }

    /**
     * Accounts are keyed "service:userid". Accounts missing from both lists are handed to
     * saveAccounts, then every listed service is added again. Generic services use the
     * two-argument constructor. The Flipboard account of a sign-in brings the unread count.
     */
    public final void updateAccounts(List<UserService> userServices, List<UserService> genericServices) {
        // Read before any account is removed or added, so it tells whether this very call is the
        // one that links the flipboard account.
        boolean signingIn = needsFlipboardAccount();
        // Example: a UserService with service s and userid 42 gives the key s:42, and any stored
        // account under a key not in this set is queued for removal.
        Set<String> validKeys = new HashSet<>(30);

        if (userServices != null) {
            for (UserService userService : userServices) {
                String key = userService.service + ":" + userService.userid;
                validKeys.add(key);
            }
        }

        if (genericServices != null) {
            for (UserService userService : genericServices) {
                String key = userService.service + ":" + userService.userid;
                validKeys.add(key);
            }
        }

        // Gathered first and handed over afterwards, so the map is not changed while its entry set
        // is iterated.
        List<Account> toRemove = new ArrayList<>(accounts.size());
        for (Map.Entry<String, Account> entry : accounts.entrySet()) {
            String accountId = entry.getKey();
            if (!validKeys.contains(accountId)) {
                toRemove.add(entry.getValue());
            }
        }

        saveAccounts(toRemove);

        // Each listed service is added again whether or not an account with that key already
        // exists.
        if (userServices != null) {
            for (UserService userService : userServices) {
                addAccount(new Account(userService));
            }
        }

        if (genericServices != null) {
            for (UserService userService : genericServices) {
                addAccount(new Account(userService, true));
            }
        }
        if (signingIn) {
            fetchUnreadCount();
        }
    }

    /**
     * Tries the id as given, then with the auth/ prefix toggled: auth/x is retried as x, and x as
     * auth/x. substring(5) drops exactly the five characters of auth/.
     */
    public final Section findSection(String remoteId) {
        Section section = null;
        if (remoteId != null) {
            section = findLoadedSection(remoteId);
            if (section == null) {
                if (remoteId.startsWith("auth/")) {
                    section = findLoadedSection(remoteId.substring(5));
                } else {
                    section = findLoadedSection("auth/" + remoteId);
                }
            }
        }
        return section;
    }


    /**
     * Search order is the notifications section, then transientSections, then sections, and the
     * first match wins. The notifications section matches on remoteid only, while the two lists
     * also match unreadRemoteid. getNotificationsSection may create the notifications section as a
     * side effect.
     */
    private Section findLoadedSection(String remoteId) {
        Section section = null;
        if (remoteId != null) {

            section = getNotificationsSection();
            if (section != null && remoteId.equals(section.tocSection.remoteid)) {
                return section;
            }

            Iterator<Section> tt = transientSections.iterator();
            while (tt.hasNext()) {
                section = tt.next();
                if (remoteId.equals(section.tocSection.remoteid) || remoteId.equals(section.tocSection.unreadRemoteid)) {
                    return section;
                }
            }

            Iterator<Section> it = sections.iterator();
            while (it.hasNext()) {
                section = it.next();
                if (remoteId.equals(section.tocSection.remoteid) || remoteId.equals(section.tocSection.unreadRemoteid)) {
                    return section;
                }
            }
        }
        return null;
    }

    /**
     * Returns the section with the given remote id. If the section is not found, it will create one,
     * add it to the list of transient sections, then return it.
     */
    public final Section getOrCreateSection(String remoteId) {
        // A new section goes only into transientSections, not sections, so it is not part of the
        // snapshot that commitStateChange uploads.
        Section section = findSection(remoteId);
        if (section == null) {
            section = new Section(remoteId, null, null, null, false);
            addTransientSection(section);
        }
        return section;
    }

    public final void addAccount(Account account) {
        manager.runDatabaseTask("accounts", true, new User$9(this, account));
    }

    public final void saveAccounts(final List<Account> accts) {
        manager.runDatabaseTask("accounts", true, new RemoveAccountsTask(this, accts));
    }

    /**
     * Calls cb for each private section of the service, first from sections and then from
     * transientSections. A section present in both lists is reported twice.
     */
    private void notifyPrivateSections(String service, Callback<Section> cb) {
        for (Section section : sections) {
            if (section.tocSection._private && service.equals(section.getService())) {
                cb.onResult(section);
            }
        }
        for (Section section : transientSections) {
            if (section.tocSection._private && service.equals(section.getService())) {
                cb.onResult(section);
            }
        }
    }

    /**
     * SectionPartitionCallback sorts the private sections into the two lists first, and they are
     * acted on afterwards, so transientSections is not modified while notifyPrivateSections
     * iterates it. Sections in saveSections only leave the transient list; those in removeSections
     * go through removeSection, which also updates storage and the synced list.
     */
    public final void removePrivateSections(String service) {
        final List<Section> saveSections = new ArrayList<Section>();
        final List<Section> removeSections = new ArrayList<Section>();

        notifyPrivateSections(service, new SectionPartitionCallback(this, saveSections, removeSections));

        for (Section privateSection : saveSections) {
            transientSections.remove(privateSection);
        }
        for (Section privateSection : removeSections) {
            removeSection(privateSection);
        }
    }

    /**
     * Applies a state change and, if it asks for it, syncs the new state to the server.
     */
    public final boolean commitStateChange(User$StateChanger changer) {
        // A null changer means "sync without a local change". The changer runs even for an
        // anonymous user, so the local state does change; for such a user only the upload is
        // skipped and false is returned.
        boolean sync;
        synchronized (lock) {
            sync = changer == null || changer.changeState();
            if (!hasUid()) {
                return false;
            }

            // while the sync code is updating the sections, don't send anything back to the server
            if (syncingSections || !sync) {
                // Returns the changer's result without touching pendingState or scheduling
                // anything, which is what lets syncUserState apply server changes silently.
                return sync;
            }

            // The change itself has already been applied above; this guard only keeps the
            // one-section list from being sent.
            if (sections.size() <= 1) {
                log.warn("not sync'ng after state change: there's only %d sections on client!", sections.size());
                return false; // don't update tree on server if there's only one section left!
            }

            // Replaced on every change, so only the latest snapshot is uploaded. The changer has
            // already updated userState, and sections are added to the copy in current list order.
            pendingState = new UserState(userState); // make a copy of the current state
            lastChangeTime = System.currentTimeMillis();
            for (Section section : sections) {
                // Don't send the home section to the server.
                if (section != homeSection) {
                    pendingState.addSection(section.tocSection);
                }
            }
            // When offline, the snapshot stays in pendingState with no timer and no
            // SaveSyncNeededTask, and true is still returned.
            if (!NetworkManager.instance.isOnline()) {
                return true;
            }
            // Each further change within these 5000 ms cancels and restarts the timer through
            // scheduleSync, so a burst of edits becomes one upload.
            scheduleSync(5000);
        }

        // Reached only when online and after a sync was scheduled; the database task is queued
        // after the lock is released.
        manager.runDatabaseTask("userstate", true, new SaveSyncNeededTask(this));
        return true;
    }

    /**
     * runs sync at a later time (i.e. 'batch changes into a time period')
     *
     * @param delayMillis delay, and wait for this many milliseconds to pass
     */
    final void scheduleSync(long delayMillis) {
        // Example: calls at t=0 and t=3000 with 5000 ms cancel the first task, and the upload
        // fires at t=8000. When pendingState is null the old task is still cancelled, but no new
        // one is scheduled.
        synchronized (lock) {
            if (syncTask != null) {
                syncTask.cancel();
            }
            if (pendingState != null) {
                syncTask = new SyncStateTimerTask(this);
                manager.timer.schedule(syncTask, delayMillis);
            }
        }
    }

    /**
     * starts an actual sync attempt
     *
     * @param state state to upload
     */
    final void uploadUserState(UserState state) {
        // Leaves pendingState alone; handling of the outcome is left to PutStateCallback, which
        // receives the same state that was sent.
        Flap flap = FlipboardManager.instance.getFlap();
        new Flap$UserStateRequest(flap, this).upload(state, new PutStateCallback(this, state));
    }


    // UI observers
    private final ArrayList<Observer<User, User$Message, Object>> stateObservers = new ArrayList<Observer<User, User$Message, Object>>();
    private User$Message syncStatus;

    /**
     * Registers the observer and may start a download. If a local upload is pending or there is no
     * uid, it reports SYNC_FAILED at once, which also removes the observer just added. If a
     * download is already running, the observer waits for that one's final status. Otherwise it
     * posts SYNC_STARTED and asks for state newer than the current revision, or -1 when there is
     * none.
     */
    public final void addStateObserver(Observer<User, User$Message, Object> map) {
        Flap flap = FlipboardManager.instance.getFlap();
        if (map != null) {
            synchronized (stateObservers) {
                stateObservers.add(map);
                addObserver(map);
            }
        }
        if (pendingState != null) {
            setSyncStatus(User$Message.SYNC_FAILED);
        } else if (!hasUid()) {
            setSyncStatus(User$Message.SYNC_FAILED);
        } else if (syncStatus == User$Message.SYNC_STARTED) {
            Log.mainLog.info("Not doing a down sync: one is already running");
        } else {
            setSyncStatus(User$Message.SYNC_STARTED);
            final int rev = userState == null ? -1 : userState.getRevision();
            Flap$UserStateRequest request = new Flap$UserStateRequest(flap, this);
            request.download(rev, new GetStateCallback(this));
        }
    }

    /**
     * Refresh the user's sections, then returns immediately.
     *
     * @param force passed on to the manager's refresh.
     */
    public final void refreshSections(boolean force) {
        // Marks each non-placeholder section stale, records the refresh time and leaves the
        // fetching to the manager. Returns with nothing changed when offline or when the manager
        // blocks refreshes.
        if (!NetworkManager.instance.isOnline()) {
            log.warn("network not connected");
            return;
        }

        if (manager.isRefreshBlocked()) {
            return;
        }

        for (Section section : sections) {
            if (!section.meta.isPlaceHolder) {
                section.needsRefresh = true;
            }
        }

        saveUserState();
        manager.refreshStaleSections(force);
    }

    /**
     * Records only a refresh timestamp and queues SaveLastRefreshTask; writing userState itself is
     * persistUserState's job.
     */
    public final void saveUserState() {
        lastUserStateTime = System.currentTimeMillis();
        manager.runDatabaseTask("userstate", true, new SaveLastRefreshTask(this));
    }

    /**
     * Query server for the state of the user.
     */
    public final void fetchUserInfo(final Flap$TypedResultObserver cb) {
        // Skipped while a local upload is pending, so server data cannot overwrite unsent edits.
        // cb gets onSuccess(null), so callers must accept a null result.
        if (pendingState != null) {
            if (cb != null) {
                cb.onSuccess(null); // short circuit if there's a pending state
            }
            return;
        }

        // Set before the request is sent, so it records the attempt, not a successful answer.
        lastUserInfoTime = System.currentTimeMillis();

        FlapClient.getClient().userInfo(getRevision())
                .subscribeOn(Schedulers.io())
                .subscribe(new UserInfoObserver(this, cb));
    }

    /**
     * Every status goes to all observers. Only SYNC_FAILED and SYNC_SUCCEEDED end the round and
     * drop the per-round observers; SYNC_STARTED leaves them registered.
     */
    final void setSyncStatus(User$Message status) {
        syncStatus = status;
        notifyObservers(status, null); // internal observers
        if (status == User$Message.SYNC_FAILED || status == User$Message.SYNC_SUCCEEDED) {
            // inform and then clear current observers
            synchronized (stateObservers) {
                for (Observer<User, User$Message, Object> observer : stateObservers) {
                    removeObserver(observer);
                }
                stateObservers.clear();
            }
        }
    }

    /**
     * Does nothing for the anonymous uid; the same guard applies in persistUserState.
     */
    private void loadUserState() {
        if (hasUid()) {
            manager.runDatabaseTask("userstate", true, new LoadUserStateTask(this));
        }
    }

    final void persistUserState() {
        if (hasUid()) {
            manager.runDatabaseTask("userstate", true, new SaveUserStateTask(this));
        }
    }

    /**
     * -1 stands for "no state"; syncUserState and the download request compare server revisions
     * against it.
     */
    final int getRevision() {
        return userState == null ? -1 : userState.getRevision();
    }

    // pass in null here to check the place holder sections against all of the accounts
    final void updateSectionsForAccount(Account account) {
        boolean changedSection = false;
        for (Section section : sections) {
            if (account == null) {
                if (section.meta.isPlaceHolder && isAccountLinked(section.getService())) {
                    section.setPlaceHolder(false);
                    section.needsRefresh = true;
                    changedSection = true;
                }
            } else {
                if (section.tocSection._private) {
                    if (section.getService().equals(account.getService())) {
                        section.needsRefresh = true;
                        changedSection = true;
                    }
                }
            }
        }
        if (changedSection) {
            manager.refreshStaleSections(false);
        }
    }

    /**
     * Used to sync settings with what's downloaded from the server. Can skip and reuse sections that
     * are already here.
     */
    final void syncUserState(UserState state) {
        // A response without state is logged as unwanted and ignored, before any revision checks.
        if (state.state == null) {
            FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "invalid_state_in_syncUserState_pre");
            return;
        }

        int rev = getRevision();
        if (state.getRevision() == rev) {
            // Revisions match: no work needs to be done here.
            log.info("sync not required: revision %d", rev);
            // Check whether place holder sections of now linked services should be refreshed
            updateSectionsForAccount(null);
            return;
        } else if (state.state.unmodified && state.getRevision() < rev) {
            // Unmodified came back with a lower revision: keep the old state and take over the new revision
            log.info("sync weirdness: got back unmodified, with different revision: old %d, new %d", rev, state.getRevision());
            FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "syncUserState_unmodified_but_different_revision");
            userState.state.revision = state.state.revision;
            return;
        } else if (state.state.data == null || state.state.data.tocSections == null || state.state.data.tocSections.isEmpty()) {
            // Rejected before it replaces userState, so a state without sections can never clear
            // the user's list.
            FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "invalid_state_in_syncUserState_post");
            return;
        }

        // update global
        userState = state;

        // reset dirty bit
        lastChangeTime = 0;

        // persist a copy
        persistUserState();

        // Only remote ids are collected. A local section is kept if either its remoteid or its
        // unreadRemoteid appears here.
        Set<String> serverSections = new HashSet<>();
        for (TocSection sec : state.state.data.tocSections) {
            serverSections.add(sec.remoteid);
        }

        log.info("sync: server sections: %s", serverSections);

        if (serverSections.size() == 0) {
            /*
             * empty set of server sections: if this is not reconciled with clients, we will remove all of the
             * client sections, not a good outcome for a user.
             */
            log.warn("refusing to nuke all my sections on a user sync: %s", state);
            return;
        }

        // Set before sections are changed and cleared in finally. removeSectionInternal and
        // addSectionAt call commitStateChange, which returns early while this flag is set, so
        // applying the server's list does not queue an upload of that same list.
        syncingSections = true;
        final FlipboardManager flipboardManager = FlipboardManager.instance;
        try {
            // (1) Remove any sections that may have been removed from another client.
            for (int i = sections.size() - 1; i >= 0; i--) {
                // Walking from the end keeps the remaining indices valid as sections are removed.
                // Library sections are always kept, and removal passes false for both cloud flags,
                // so only local storage and observers are updated.
                final Section section = sections.get(i);
                // Make sure we are not deleting library sections
                if (!section.tocSection.isLibrarySection &&
                        !serverSections.contains(section.tocSection.remoteid) &&
                        !serverSections.contains(section.tocSection.unreadRemoteid)) {
                    removeSectionInternal(section, false, false, null);
                } else {
                    log.info("keep section %s", section);
                }
            }

            // (2) Add (if not already there) sections that are in the server list.
            int order = 1;
            // order counts up from 1 in server order, so the third server entry ends with
            // sortOrder 3. Changed orders are persisted at once.
            boolean sectionHasChanged = false;
            boolean ordersChanged = false;
            for (TocSection tocSection : state.state.data.tocSections) {
                Section section = new Section(tocSection);
                // addSectionAt returns the existing section when one with the same remote id is
                // already present. Comparing identity with the freshly built object therefore
                // tells whether it was really added.
                Section currentSection = addSectionAt(section, -1, false, false, false, null);
                boolean newSection = (currentSection == section);
                sectionHasChanged |= newSection;

                // Update the order of the section.
                if (currentSection.sortOrder != order) {
                    currentSection.sortOrder = order;
                    persistSection(currentSection);
                    ordersChanged = true;
                }

                // A new section for a service with no linked account becomes a placeholder. An
                // existing placeholder whose account is now linked turns back into a normal, stale
                // section. Other new sections are just marked stale. The remote id is used as the
                // service id here.
                if (newSection && flipboardManager.isService(currentSection.tocSection.remoteid) && !isAccountLinked(currentSection.tocSection.remoteid)) {
                    currentSection.setPlaceHolder(true);
                } else if (!newSection && currentSection.meta.isPlaceHolder && isAccountLinked(currentSection.tocSection.remoteid)) {
                    currentSection.setPlaceHolder(false);
                    currentSection.needsRefresh = true;
                    sectionHasChanged = true;
                } else if (newSection) {
                    currentSection.needsRefresh = true;
                }
                order++;
            }

            // A reorder re-sorts the list and passes the user to observers; a change without a
            // reorder passes null instead.
            if (ordersChanged) {
                sortSections();
                eventBus.post(new User$UserEvent(User$Message.SECTIONS_CHANGED, User.this, null, null));
                notifyObservers(User$Message.SECTIONS_CHANGED, User.this);
            } else if (sectionHasChanged) {
                eventBus.post(new User$UserEvent(User$Message.SECTIONS_CHANGED, User.this, null, null));
                notifyObservers(User$Message.SECTIONS_CHANGED, null);
            }

            // Only added sections or revived placeholders trigger fetching; a pure reorder does
            // not.
            if (sectionHasChanged) {
                flipboardManager.refreshStaleSections(false);
                flipboardManager.fetchSectionUpdates(User.this, sections);
            }

            flipboardManager.notifyUserChanged(this);
        } finally {
            syncingSections = false;
        }

    }

    /**
     * Sorts a copy with SectionPositionComparator and swaps in a new copy-on-write list. A list
     * with zero or one section is left untouched.
     */
    final void sortSections() {
        if (sections.size() > 1) {
            Section[] array = new Section[sections.size()];
            sections.toArray(array);
            Arrays.sort(array, new SectionPositionComparator(this));

            CopyOnWriteArrayList<Section> arrayList = new CopyOnWriteArrayList<Section>(array);
            sections = arrayList;
        }
    }

    public final Section getHomeSection() {
        return homeSection;
    }

    public final void addTransientSection(Section section) {
        transientSections.add(section);
    }

    public final void clearTransientSections() {
        transientSections.clear();
    }

    /**
     * Replaces a section with a new section at the same position
     */
    public final Section replaceSection(Section section, String sourcePage) {
        // idx ends as the position of the matching section, or as sections.size() when nothing
        // matches, and is passed on as the insert position. The old section is removed first so
        // that addSectionAt's duplicate check does not return it; removeFromCloud is false here.
        int idx = 0;
        Section sectionToRemove = null;
        for (Section s : sections) {
            if (s.sameRemoteId(section)) {
                sectionToRemove = s;
                break;
            }
            idx++;
        }

        if (sectionToRemove != null) {
            removeSectionInternal(sectionToRemove, false, true, sourcePage);
        }

        return addSectionAt(section, idx, true, true, true, sourcePage);
    }

    /**
     * Adds a section to the end of the user's sections. If the user already has the section, the existing
     * section is returned.
     */
    public final Section addSection(Section section, boolean insertNice, boolean saveToCloud, String sourcePage) {
        return addSectionAt(section, -1, true, insertNice, saveToCloud, sourcePage);
    }

    /**
     * Runs FollowSectionAction for this section on an io thread and returns at once.
     */
    public final void updateSectionAsync(final Section section, final String sourcePage) {
        rx.Observable.just(section).subscribeOn(Schedulers.io()).doOnNext(new FollowSectionAction(this, sourcePage)).subscribe();
    }

    /**
     * For profile sections, the follow request is sent only when the section has a userid, but
     * isFollowingAuthor becomes true and FOLLOWING_CHANGED goes out at once in any case, before
     * the server answers. The earlier flag value is passed to the observer. Every section, profile
     * or not, is then added through addSection.
     */
    public final Section followSection(Section section, boolean insertNice, boolean saveToCloud, String sourcePage) {
        if (section != null && section.isProfile()) {
            final boolean wasFollowingAuthor = section.tocSection.isFollowingAuthor;

            if (section.tocSection.userid != null) {
                final String userId = section.tocSection.userid;
                List<String> userIds = Collections.singletonList(userId);
                FlapClient.getClient().follow(userIds, section.tocSection.service, null)
                        .subscribeOn(Schedulers.io())
                        .doOnNext(new User$41(this))
                        .subscribe(new FollowSectionObserver(this, section, wasFollowingAuthor, sourcePage));
            }

            section.tocSection.isFollowingAuthor = true;
            eventBus.post(new User$UserEvent(User$Message.FOLLOWING_CHANGED, User.this, section, null));
            notifyObservers(User$Message.FOLLOWING_CHANGED, section);
        }

        return addSection(section, insertNice, saveToCloud, sourcePage);
    }

    /**
     * Adds a section at the specified position. Can supply -1 to append at end of list.
     *
     * @param section         the section to add
     * @param insertPosition  the index in sections that you'd like to put the new section. set to -1 for append.
     */
    private Section addSectionAt(Section section, int insertPosition, boolean allowLeaveGap, boolean preferSpecificHomeService, boolean saveToCloud, String sourcePage) {
        log.debug("requesting addSection for section %s, for index %d", section.getTitle(), insertPosition);

        // Do nothing if the section is already in the list
        for (int idx = 0; idx < sections.size(); idx++) {
            // Duplicate check by remote id. An existing section is returned unchanged and none of
            // the steps below run, so callers compare the result with their argument to learn
            // whether it was added.
            Section existingSection = sections.get(idx);
            if (existingSection.sameRemoteId(section)) {
                return existingSection;
            }
        }

        // The list insertion happens inside AddSectionStateChanger under the commit lock. From
        // here on the section is treated as added, even if the commit skipped the upload.
        commitStateChange(new AddSectionStateChanger(this, section, insertPosition));

        // Read up front, so the item cache is written only for a section that already came with
        // items.
        boolean sectionHasItems = section.items != null && section.items.size() > 0;

        // Add it to the database.
        manager.runDatabaseTask("sections", true, new InsertSectionTask(this, section, preferSpecificHomeService, sourcePage));

        SectionDataCache.register(section); // Ensure its data cache is ready
        // Attaching sectionObserver is what lets this user react to the section's own messages.
        section.addObserver(sectionObserver);

        eventBus.post(new User$UserEvent(User$Message.SECTION_ADDED, this, section, null));
        notifyObservers(User$Message.SECTION_ADDED, section);

        // With allowLeaveGap the list goes through saveSections, which commits again and may
        // report moves. Without it, SECTIONS_CHANGED is posted only when saveToCloud is set.
        // syncUserState passes false for both, so bulk adds stay quiet here and it sends one
        // notice at the end.
        if (allowLeaveGap) {
            saveSections(sections, saveToCloud);
        } else if (saveToCloud) {
            eventBus.post(new User$UserEvent(User$Message.SECTIONS_CHANGED, this, null, null));
            notifyObservers(User$Message.SECTIONS_CHANGED, null);
        }

        if (sectionHasItems) {
            SectionDataCache.saveItems(section);
        }

        // Update the section with the latest contents from the server.
        if (saveToCloud && !section.inProgress.get() && !section.isLocal && isLoggedIn()) {
            FlipboardManager.instance.fetchSectionUpdates(this, Collections.singletonList(section));
        }

        return section;
    }

    /**
     * Adds preselected choices in order, skipping the first defaultFollowsToSkip of them: with 2
     * to skip and preselected A, B and C, only C is added. Right after the second entry of
     * SectionsToChooseFrom, preselected or not, each service entry of the home list is inserted as
     * a placeholder. If there are fewer than two entries, those placeholders are never added.
     * Non-service home sections are appended last.
     */
    public final void addFirstRunSections(ConfigFirstLaunch config, int defaultFollowsToSkip, String sourcePage) {
        List<FirstRunSection> homeSections;

        // TV mode, or a missing topic-picker list, falls back to DefaultSections.
        if (!FlipboardApplication.instance.tvMode && config.TopicPickerDefaultSections != null) {
            homeSections = config.TopicPickerDefaultSections;
        } else {
            homeSections = config.DefaultSections;
        }

        int videoAudioIdx = 0;
        // Toc sections
        for (FirstRunSection firstRunSection : config.SectionsToChooseFrom) {
            if (firstRunSection.preselected) {
                if (defaultFollowsToSkip <= 0) {
                    Section section = new Section(firstRunSection, firstRunSection.title);
                    addSection(section, true, true, sourcePage);
                    section.needsRefresh = true;
                } else {
                    defaultFollowsToSkip--;
                }
            }

            videoAudioIdx++;
            if (videoAudioIdx == 2) {
                for (FirstRunSection videoAudioSection : homeSections) {
                    if (FlipboardManager.instance.isService(videoAudioSection.remoteid)) {
                        Section section = new Section(videoAudioSection.remoteid, videoAudioSection.title,
                                videoAudioSection.remoteid, null, false);
                        section.setPlaceHolder(true);
                        addSection(section, true, true, sourcePage);
                    }
                }
            }
        }

        for (FirstRunSection dropDataSection : homeSections) {
            if (!FlipboardManager.instance.isService(dropDataSection.remoteid)) {
                Section section = new Section(dropDataSection, dropDataSection.title);
                addSection(section, true, true, sourcePage);
                section.needsRefresh = true;
            }
        }
    }

    /**
     * True exactly when the manager reports a first launch.
     */
    public static boolean shouldShowFirstRun() {
        if ((!FlipboardManager.instance.isFirstLaunch())) {
            return false;
        }
        return true;
    }

    /** Schedules an update of a row in the section-table. */
    public final void persistSection(Section section) {
        // The timestamp is taken when the update is scheduled, not when the task runs.
        final long updateTimestamp = System.currentTimeMillis();
        manager.runDatabaseTask("sections", new UpdateSectionTask(this, section, updateTimestamp));
    }

    /**
     * Move a section from one index to another in the user's list of sections.
     *
     * @param skipHome if true, skips home page in account -- IE, a fromIndex of 0 would move the first section
     *                 below home as if home didn't exist
     * @return true if a move was initiated
     */
    public final boolean moveSection(int fromIndex, int toIndex, boolean skipHome) {
        // Example with skipHome: fromIndex 0 and toIndex 2 become 1 and 3, so the move happens
        // below the first slot. Negative indices are not shifted. Index 0 is refused in either
        // direction. The move itself runs in the background, so true only means it was started.
        boolean doIt = true;
        if (skipHome) {
            if (fromIndex >= 0) {
                fromIndex++;
            }
            if (toIndex >= 0) {
                toIndex++;
            }
        }
        if (fromIndex == 0 || toIndex == 0) {
            doIt = false;
        }
        if (doIt) {
            FlipboardManager.instance.runInBackground("User:MoveSection", new User$37(this, fromIndex, toIndex));
        }
        return doIt;
    }

    /**
     * An empty list is ignored. moved is handed to User$38, which runs under the commit lock, and
     * is read afterwards. If anything moved, observers hear SECTIONS_CHANGED whatever
     * informObservers says, and User$39 runs for the moved sections one second later.
     */
    public final void saveSections(List<Section> ss, boolean informObservers) {
        if (ss.size() == 0) {
            return;
        }
        final List<Section> s = ss;

        final List<Section> moved = new ArrayList<Section>();

        commitStateChange(new User$38(this, s, moved));

        // inform user interface items
        if (moved.size() > 0) {
            eventBus.post(new User$UserEvent(User$Message.SECTIONS_CHANGED, this, null, null));
            notifyObservers(User$Message.SECTIONS_CHANGED, null);
            log.info("Syncing state: %d moved", moved.size());

            manager.postDelayed(1000, new User$39(this, moved));
        } else if (informObservers) {
            eventBus.post(new User$UserEvent(User$Message.SECTIONS_CHANGED, this, null, null));
            notifyObservers(User$Message.SECTIONS_CHANGED, null);
        }
    }

    /**
     * Returns the result of the local removal; the background unfollow request for a profile does
     * not affect it. A profile is unfollowed on the server and its isFollowingAuthor cleared even
     * when the local removal returned false. The request names the flipboard service.
     */
    public final boolean unfollowSection(final Section section, String sourcePage) {
        final boolean success = removeSectionInternal(section, true, true, sourcePage);

        if (section.isProfile()) {
            final boolean wasUserFollowed = section.isFollowed();
            List<String> userIds = Collections.singletonList(section.tocSection.userid);
            FlapClient.getClient().unfollow(userIds, "flipboard", null)
                    .subscribeOn(Schedulers.io())
                    .doOnNext(new User$41(this))
                    .subscribe(new User$40(this, section, wasUserFollowed));
            section.tocSection.isFollowingAuthor = false;
            eventBus.post(new User$UserEvent(User$Message.FOLLOWING_CHANGED, User.this, section, null));
            notifyObservers(User$Message.FOLLOWING_CHANGED, section);
        }

        return success;
    }

    /**
     * Removes the section locally, from the database and from the synced list. Returns false for
     * the home section or when the changer reports no change.
     */
    public final boolean removeSection(Section section) {
        return removeSectionInternal(section, true, true, null);
    }

    /**
     * Replaces the first magazine with the same magazineTarget at the same position.
     * MAGAZINES_CHANGED is sent even when nothing matched. Assumes magazines is non-null.
     */
    public final void updateMagazine(Magazine updatedMagazine) {
        for(int index = 0; index < magazines.size(); ++index) {
            if (magazines.get(index).magazineTarget.equals(updatedMagazine.magazineTarget)) {
                magazines.remove(index);
                magazines.add(index, updatedMagazine);
                break;
            }
        }
        // Send out a notification that the magazines changed
        eventBus.post(new User$UserEvent(User$Message.MAGAZINES_CHANGED, User.this, null, null));
        notifyObservers(User$Message.MAGAZINES_CHANGED, null);
    }

    /**
     * Prepends the magazine; ignored while magazines is still unloaded.
     */
    public final void addMagazine(Magazine magazine) {
        if (magazines != null) {
            magazines.add(0, magazine);
            // Send out a notification that the magazines changed
            eventBus.post(new User$UserEvent(User$Message.MAGAZINES_CHANGED, User.this, null, null));
            notifyObservers(User$Message.MAGAZINES_CHANGED, null);
        }
    }

    /**
     * Drops the magazine from the user's own and contributor magazines, as when the user left its
     * contributors.
     */
    public final void removeMagazine(Magazine magazine) {
        // The non-short-circuit |= means the contributor list is always tried, even after a hit in
        // the own list. Observers are told only when one of the lists actually held the magazine.
        boolean removed = magazines != null && magazines.remove(magazine);
        removed |= contributorMagazines != null && contributorMagazines.remove(magazine);
        if (removed) {
            eventBus.post(new User$UserEvent(User$Message.MAGAZINES_CHANGED, User.this, null, null));
            notifyObservers(User$Message.MAGAZINES_CHANGED, null);
        }
    }

    /**
     * Called when the user is asked to confirm an unfollow: the follow buttons of the section show
     * its actual state again while the answer is pending.
     */
    public final void onUnfollowPrompted(Section section) {
        // Only the event bus is told; Observable observers get nothing here.
        eventBus.post(new User$UserEvent(User$Message.FOLLOWING_CHANGED, this, section, null));
    }

    /**
     * Whether the current user can compose a post: the service of a linked account allows it.
     */
    public static boolean isComposeEnabled() {
        // True when any linked account's service config allows composing. False when there is no
        // current user.
        User user = FlipboardManager.instance.user;
        if (user != null) {
            for (Account account : user.accounts.values()) {
                if (account.configService != null && account.configService.canCompose) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Order matters. The state change runs first, and if the changer reports no change nothing
     * else happens. Only then are the row deleted, the cached items cleared, the list saved or
     * SECTIONS_CHANGED posted, and SECTION_REMOVED sent.
     */
    public final boolean removeSectionInternal(final Section section, boolean removeFromCloud,
                                               boolean saveToCloud, String sourcePage) {
        // can't ever remove home section
        if (section == homeSection) {
            return false;
        }

        // During syncUserState the commit only returns the changer's result, so the removal goes
        // ahead without an upload.
        boolean success = commitStateChange(new User$42(this, section, saveToCloud, sourcePage));

        if (!success) {
            return false;
        }

        // Remove from the database.
        manager.runDatabaseTask("sections", true, new User$43(this, section));
        SectionDataCache.clearItems(section);

        // save sections, so things persist
        if (removeFromCloud) {
            saveSections(sections, true);
        } else {
            eventBus.post(new User$UserEvent(User$Message.SECTIONS_CHANGED, this, null, null));
            notifyObservers(User$Message.SECTIONS_CHANGED, null);
        }

        // Set on each successful removal; hasRemovedSection reads it.
        manager.sharedPreferences.edit().putBoolean("user_has_removed_section", true).apply();

        // Update any observers
        section.index = 0;
        eventBus.post(new User$UserEvent(User$Message.SECTION_REMOVED, this, section, null));
        notifyObservers(User$Message.SECTION_REMOVED, section);
        return true;
    }

    /**
     * Logs a usage event and builds one MutedAuthor from the item's author fields. It is muted for
     * the section's remote id, or for null when there is no section, and then observers are
     * notified.
     */
    public final void muteAuthor(FeedItem feedItem, Section section) {
        UsageHelper.createEvent(UsageEvent.EventCategory.social, UsageEvent.EventAction.mute, section, feedItem, null).submit();
        UserState.MutedAuthor mutedAuthor = new UserState.MutedAuthor();
        mutedAuthor.authorID = feedItem.userid;
        mutedAuthor.authorUsername = feedItem.authorUsername;
        mutedAuthor.authorDisplayName = ItemDisplayUtil.getAuthorDisplayName(feedItem);
        mutedAuthor.serviceName = feedItem.service;

        String sectionId = null;
        if (section != null) {
            sectionId = section.tocSection.remoteid;
        }

        muteAuthors(Collections.singletonList(mutedAuthor), sectionId);

        // Send out a notification that mutedAuthors changed.
        eventBus.post(new User$UserEvent(User$Message.MUTED_AUTHORS_CHANGED, User.this, null, null));
        notifyObservers(User$Message.MUTED_AUTHORS_CHANGED, null);
    }

    /**
     * Mutes the given authors.
     *
     * @param mutedAuthorsList
     * @param successStateRemoteId
     */
    public final void muteAuthors(final List<UserState.MutedAuthor> mutedAuthorsList,
                                  final String successStateRemoteId) {
        // After the commit, each section's pending runnable is dropped and User$45 runs on the UI
        // thread. This method posts no MUTED_AUTHORS_CHANGED itself; muteAuthor does that.
        commitStateChange(new User$44(this, mutedAuthorsList, successStateRemoteId));
        clearSectionRunnables();

        FlipboardManager.instance.runOnUiThread(new User$45(this));
    }

    public final void unmuteAuthors(final List<UserState.MutedAuthor> mutedAuthorsList,
                                    final String successStatusRemoteId) {
        Log.mainLog.debug("Usage, unmute authors: %s, sectionid: %s", mutedAuthorsList, successStatusRemoteId);
        commitStateChange(new User$49(this, mutedAuthorsList, successStatusRemoteId));
        clearSectionRunnables();

        // Send out a notification that mutedAuthors changed.
        eventBus.post(new User$UserEvent(User$Message.MUTED_AUTHORS_CHANGED, User.this, null, null));
        notifyObservers(User$Message.MUTED_AUTHORS_CHANGED, null);
    }

    /**
     * The loop runs only while status updates are shown or the item is not a status, so a status
     * item with the setting off is reported muted. Each round checks the item, its primary item
     * and its original for muted authors or hidden URLs, then the source domain, which decides the
     * answer by itself. With no domain it moves on to refersTo and repeats, so for A refersTo B
     * with no domain on A, B decides, including B's own status check. Without userState the result
     * is false.
     */
    public final boolean isItemMuted(FeedItem feedItem, String sectionId) {
        // Always include status updates if the "Show status updates" setting is on.
        while (showStatusUpdates || !feedItem.isStatus()) {
            if (userState != null) {
                if (isAuthorMutedForItem(feedItem, sectionId) ||
                        (feedItem.getPrimaryItem() != feedItem && isAuthorMutedForItem(feedItem.getPrimaryItem(), sectionId)) ||
                        (feedItem.getOriginal() != feedItem && isAuthorMutedForItem(feedItem.getOriginal(), sectionId))) {
                    return true;
                } else if (feedItem.sourceDomain != null && userState.state != null && userState.state.data != null) {
                    // Check if it is muted by source.
                    return userState.state.data.mutedSourceDomains.contains(feedItem.sourceDomain);
                } else if (feedItem.refersTo != null) {
                    // Keep checking referrers
                    feedItem = feedItem.refersTo;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        // It's a status update and we're hiding those
        return true;
    }

    /**
     * Takes a MutedAuthor from the pool, or makes one when the pool is empty, and fills it with
     * the item's author fields as a lookup key. It is returned to the pool once the result is
     * known. Requires userState to be non-null.
     */
    private boolean isAuthorMutedForItem(FeedItem feedItem, String sectionId) {
        UserState.MutedAuthor mutedAuthor = mutedAuthorPool.obtain(UserState.MutedAuthor.class, UserState.MutedAuthor.class);
        if (mutedAuthor == null) {
            mutedAuthor = new UserState.MutedAuthor();
        }

        mutedAuthor.authorID = feedItem.userid;
        mutedAuthor.authorUsername = feedItem.authorUsername;
        mutedAuthor.authorDisplayName = feedItem.authorDisplayName;
        mutedAuthor.serviceName = feedItem.service;

        boolean result = userState.isAuthorMuted(mutedAuthor, sectionId) ||
                (feedItem.sourceURL != null && userState.isHiddenURL(feedItem.sourceURL));
        mutedAuthorPool.recycle(UserState.MutedAuthor.class, mutedAuthor);
        return result;
    }

    /**
     * Matches by author id only; service, section scope and hidden URLs play no part here.
     */
    public final boolean isAuthorMuted(String authorId) {
        if (authorId == null || userState == null || userState.state == null || userState.state.data == null) {
            return false;
        }
        for (UserState.MutedAuthor mutedAuthor : userState.state.data.mutedAuthors) {
            if (authorId.equals(mutedAuthor.authorID)) {
                return true;
            }
        }

        return false;
    }

    public final void unmuteAuthorById(final String authorId) {
        commitStateChange(new User$51(this, authorId));
    }

    private void clearSectionRunnables() {
        for (Section s : sections) {
            // Clear previous runnables of the section.
            s.setPendingRunnable((Runnable) null);
        }
    }

    /*
     * internal observer, added to every section the user adds
     */
    final Observer<Section, Section$Message, Object> sectionObserver;

    /**
     * Returns a copy of the current user state.
     */
    public final UserState copyUserState() {
        return new UserState(userState);
    }

    /**
     * Returns the first config service, in the manager's list order, for which the user has an
     * account. Null when there is no user state or no service matches.
     */
    public final ConfigService getActiveConfigService() {
        if (userState != null) {
            for (ConfigService service : manager.configServices) {
                if (getAccountForService(service.id) != null) {
                    return service;
                }
            }
        }
        return null;
    }

    /**
     * The service of the user's read-later account, or null when none is linked.
     */
    public final String getReadLaterServiceId() {
        // The first matching account in map iteration order wins.
        for (Account account : accounts.values()) {
            if (account.configService != null && account.configService.isReadLaterService) {
                return account.getService();
            }
        }
        return null;
    }

    public final String getActiveServiceId() {
        ConfigService activeConfigService = getActiveConfigService();
        return activeConfigService == null ? null : activeConfigService.id;
    }

    /**
     * Null when any level of the state is missing.
     */
    public final List<String> getBugReportEmails() {
        return userState != null && userState.state != null && userState.state.data != null ? userState.state.data.emailAddressesForBugReporting : null;
    }

    /**
     * Null for services that are not server-provided subscription services. Otherwise: no account
     * or no subscription gives needsSubscription, a subscription without entitlement gives
     * needsUpgrade, and an entitled subscription gives subscribed. Assumes getConfigService
     * returns a non-null service.
     */
    public final String getSubscriptionState(String serviceId) {
        String subscriptionState = null;

        ConfigService service = FlipboardManager.instance.getConfigService(serviceId);
        if (service.fromServer && service.isSubscriptionService) {
            Account account = getAccountForService(service.id);
            if (account != null) {
                if (account.hasSubscription()) {
                    if (account.isEntitled()) {
                        subscriptionState = "subscribed";
                    } else {
                        subscriptionState = "needsUpgrade";
                    }
                } else {
                    subscriptionState = "needsSubscription";
                }
            } else {
                subscriptionState = "needsSubscription";
            }
        }

        return subscriptionState;
    }

    /**
     * Entitlement is checked before subscription, so an entitled account reads entitled whether or
     * not it has a subscription. The service config is not consulted.
     */
    public final String getEntitlementState(String serviceId) {
        String entitlementState;
        Account account = getAccountForService(serviceId);
        if (account != null) {
            if (account.isEntitled()) {
                entitlementState = "entitled";
            } else if (account.hasSubscription()) {
                entitlementState = "subscribed";
            } else {
                entitlementState = "authenticated";
            }
        } else {
            entitlementState = "unauthenticated";
        }
        return entitlementState;
    }

    /**
     * Null without an account or without user info.
     */
    public final String getSubscriptionLevel(String serviceId) {
        final String subscriptionLevel;
        Account account = getAccountForService(serviceId);
        if (account != null && account.userInfo != null) {
            subscriptionLevel = account.userInfo.subscriptionLevel;
        } else {
            subscriptionLevel = null;
        }
        return subscriptionLevel;
    }

    public final String getDebugString() {
        return Format.format("User[uid=%s: %d sections, %d accounts]\n\naccounts=%s\n", uid, sections.size(), accounts.size(), accounts);
    }

    /**
     * Service names in map iteration order, separated by a comma and a space, with none after the
     * last; an empty string when there are no accounts.
     */
    public final String getAccountServices() {
        String services = "";
        if (accounts != null && !accounts.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            Iterator<Account> it = accounts.values().iterator();
            while (it.hasNext()) {
                builder.append(it.next().getService());
                if (it.hasNext()) {
                    builder.append(", ");
                }
            }
            services = builder.toString();
        }
        return services;
    }

    @Override
    public String toString() {
            return Format.format("User[uid=%s: %d sections, %d accounts]",
                    uid,
                    sections.size(),
                    accounts.size());
    }

    /**
     * Clears each section's in-memory toc item and items, then its cached items.
     */
    public final void clearItemStorage() {
        final ArrayList<FeedItem> items = new ArrayList<>(0);
        for (Section section : sections) {
            section.setTocItem((FeedItem) null);
            section.setItems(items);
            SectionDataCache.clearItems(section);
        }
    }

    /**
     * Fetches only the first section never updated (lastUpdateTime 0), one per call.
     */
    public final void refreshFirstEmptySection() {
        for (Section s : sections) {
            if (s.lastUpdateTime == 0) {
                s.fetch(true, (Callback) null, (Bundle) null);
                break;
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only this key is tracked; missing values fall back to true, as in the constructor.
        if (key.equals("show_status_updates")) {
            showStatusUpdates = sharedPreferences.getBoolean("show_status_updates", true);
        }
    }

    /**
     * Never null for a logged-in user: while magazines is unset it starts a fetch and returns an
     * empty list. An anonymous user with nothing loaded gets null.
     */
    public final List<Magazine> getMagazines() {
        List<Magazine> magazines = this.magazines;
        if (this.magazines == null && isLoggedIn()) {
            fetchMagazines();
            magazines = Collections.emptyList();
        }
        return magazines;
    }

    /**
     * A new list on each call, with own magazines first, then contributor magazines.
     */
    public final List<Magazine> getAllMagazines() {
        List<Magazine> allMagazines = new ArrayList<>();
        if (magazines != null) {
            allMagazines.addAll(magazines);
        }
        if (contributorMagazines != null) {
            allMagazines.addAll(contributorMagazines);
        }
        return allMagazines;
    }

    /**
     * A null argument leaves the current list in place.
     */
    public final void setMagazines(List<Magazine> magazines) {
        if (magazines != null) {
            this.magazines = magazines;
        }
    }

    /***
     * Loads the magazines from the database into {@link #magazines}.
     */
    final void loadMagazinesFromDatabase() {
        // The same list objects handed to User$55 become magazines and contributorMagazines.
        final ArrayList<Magazine> loadedContributorMagazines = new ArrayList<>();
        final ArrayList<Magazine> loadedMagazines = new ArrayList<>();
        manager.runDatabaseTask("magazines", new User$55(this, loadedContributorMagazines, loadedMagazines));
        magazines = loadedMagazines;
        contributorMagazines = loadedContributorMagazines;
        log.info("Loaded " + magazines.size() + " magazines and " + contributorMagazines.size()
                + " contributor magazines from database");
    }

    // 0 when no magazine fetch is running.
    AtomicInteger magazineFetchState = new AtomicInteger(0);

    /**
     * Fetches user's magazines.
     */
    public final void fetchMagazines() {
        log.debug("trying to fetch magazines, already fetching %s", magazineFetchState);
        if (!isLoggedIn()) {
            return;
        }
        // Only the caller that moves the counter from 0 to 2 starts the two requests; while it is
        // non-zero other calls return without fetching. Both requests use the uid of
        // FlipboardManager.instance.user.
        if (magazineFetchState.compareAndSet(0, 2)) {
            FlapClient.getClient().getUserMagazines(FlipboardManager.instance.user.uid)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new User$56(this));
            FlapClient.getClient().getContributorMagazines(FlipboardManager.instance.user.uid)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new User$57(this));
        }
    }

    /**
     * Stores the given magazines.
     *
     * @param messages           The magazines to persist.
     * @param userOrContributor  Whether they are the user's own magazines or contributor magazines
     */
    public final void saveMagazines(final List<Magazine> messages, final boolean userOrContributor) {
        // Queued on the magazines database queue; userOrContributor tells User$58 which kind of
        // magazine the list holds.
        FlipboardManager.instance.runDatabaseTask("magazines", new User$58(this, userOrContributor, messages));
    }

    /**
     * Searches own magazines, then contributor magazines. Each magazine's remoteid must be
     * non-null.
     */
    public final Magazine getMagazineByRemoteId(String magazineRemoteId) {
        for (Magazine magazine : getAllMagazines()) {
            if (magazine.remoteid.equals(magazineRemoteId)) {
                return magazine;
            }
        }
        return null;
    }

    public final Map<String, Boolean> getPushNotificationSettings() {
        return userState == null ? null : userState.getPushNotificationSettings();
    }

    public final void setPushNotificationSettings(final Map<String, Boolean> newSettings) {
        commitStateChange(new User$59(this, newSettings));
    }

    /**
     * Same test as hasUid, but a null uid also counts as not logged in.
     */
    public final boolean isLoggedIn() {
        return uid != null && !uid.equals("0");
    }

    public static boolean hasRemovedSection() {
        return FlipboardManager.instance.sharedPreferences.getBoolean("user_has_removed_section", false);
    }

    /**
     *
     * @param link
     * @return True if the link represents a followed section, false otherwise.
     */
    public final boolean isFollowing(FeedSectionLink link) {
        // False when no section with that id or its auth/ variant is known. Otherwise the found
        // section's own follow flag decides, and the section may be transient.
        Section section = findSection(link.remoteid);
        if (section != null) {
            return section.isFollowed();
        }
        return false;
    }

    public final void logSections() {
        Log.mainLog.info("%d sections", sections.size());
        for (Section section : sections) {
            Log.mainLog.info("%s", section);
        }
        Log.mainLog.warn("------------");
    }
}
