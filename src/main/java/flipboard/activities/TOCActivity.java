/*
 * Shows the user's sections as a flippable TOCView and keeps section loading in step with the page
 * being viewed. onCreate first fills an empty section list where it can. On first launch it hands
 * off to the flavor intent and finishes; otherwise it handles launch extras, builds the view and
 * creates the network reconnect observer. onResume registers a sync-failure observer, which
 * onPause removes, then fetches or resets sections in the background and calls refreshIfStale,
 * which onNetworkReconnect also calls. The tocView field is shared by lifecycle callbacks, menu
 * handlers and background runnables, and stays null when onCreate returns early.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.gui.dialog.FLProgressDialog;
import flipboard.gui.toc.TOCPage;
import flipboard.gui.toc.TOCView;
import flipboard.io.NetworkManager;
import flipboard.model.ConfigFirstLaunch;
import flipboard.service.Flap;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.SyncJob;
import flipboard.service.User;
import flipboard.service.User$Message;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.toolbox.Observer;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.usage.FlipboardUsageManager;
import flipboard.util.ActivityUtil;
import flipboard.util.FirstLaunchHelper;
import flipboard.util.FlipboardUtil;
import flipboard.util.Log;
import flipboard.widget.FlipboardWidgetManager;

/**
 * Activity hosting the {@link TOCView}.
 */
public class TOCActivity extends FlipboardActivity {
    /**
     * Built in onCreate and left null if onCreate returns before building it, which is why several
     * callbacks check it for null.
     */
    TOCView tocView;
    private boolean firstResume = true; // true until the first onResume
    /**
     * Set in onResume only while the user has no state, and removed and cleared in onPause, so a
     * resume adds at most one observer.
     */
    private Observer<User, User$Message, Object> userObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate runs, so it is already false during the base class setup.
        inputEnabled = false;

        super.onCreate(savedInstanceState);

        // The base onCreate may already have started finishing this activity; everything below is
        // skipped then, leaving tocView null.
        if (isFinishing()) {
            return;
        }

        final User user = FlipboardManager.instance.user;

        // Zero or one section counts as empty here. If the user never removed a section, default
        // first-run sections are added when a first-launch config exists; if they removed them,
        // the empty state is only logged and kept.
        if (user.sections == null || user.sections.size() <= 1) {
            if (false == User.hasRemovedSection()) {

                FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "TOC_no_sections");

                Log.mainLog.warn("Have to load default TOC, because it's empty.");

                // Try to add the default first-run sections.
                ConfigFirstLaunch firstLaunch = FlipboardManager.instance.getFirstLaunchConfig();
                if (firstLaunch != null) {
                    user.addFirstRunSections(firstLaunch, 0, "sstream_default");
                }
            }
            else {
                FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "TOC_user_removed_all");
                Log.mainLog.warn("User removed all TOC tiles");
            }
        }

        final Intent intent = getIntent();

        // On first launch this activity is replaced by the flavor intent, reordered to the front
        // if it is already in the task, and finished before any view is created.
        if (FlipboardManager.instance.isFirstLaunch()) {
            Intent i = ActivityUtil.createFlavorIntent(this);
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(i);
            finish();
            return;
        }

        // Launch extras are handled before the view is built; onNewIntent passes later intents
        // through the same method.
        handleIntent(intent);

        // The page to open first, 0 when the extra is absent.
        int initialPageIndex = intent.getIntExtra("extra_start_page_index", 0);

        // n only feeds the log line below; a null section list counts as 0.
        final int n = user.sections == null ? 0 : user.sections.size();
        tocView = new TOCView(this);
        setFlipTransition(tocView);
        tocView.setCurrentViewIndex(initialPageIndex);
        setContentView(tocView);

        TOCView.log.info("Starting TOC activity: N sections = %d", n);

        // Only for a user with a uid whose user state is not loaded yet.
        if (user.hasUid() && !user.hasUserState()) {
            user.addStateObserver(null);
        }

        FlipboardWidgetManager.getInstance().updateWidgets();

        // The reconnect observer may be created only once per instance; a second attempt throws
        // instead of replacing it.
        if (networkObserver != null) {
            throw new IllegalStateException("Network observer already created for: " + getClass());
        }
        networkObserver = new FlipboardActivity.NetworkReconnectObserver(this);

        // The upgrade check is skipped once one has been made, and otherwise is scheduled only on
        // an unrestricted connection.
        if (FlipboardUtil.hasCheckedForUpgrade()) {
            return;
        }

        // look for a new update to the app every time the TOC opens
        if (NetworkManager.instance.isUnrestrictedOnline()) {
            scheduleForceUpgradeCheck();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * The two extras are checked independently, so one intent can both open the content drawer at
     * selection_path and, when launch_from is "widget", be handed to the widget manager.
     */
    private void handleIntent(Intent intent) {
        if (intent.getStringExtra("selection_path") != null) {
            ContentDrawerActivity.startWithSelectionPath(TOCActivity.this,intent.getStringExtra("selection_path"));
        }
        String origin = intent.getStringExtra("launch_from");
        if (origin != null && origin.equals("widget")) {
            FlipboardWidgetManager.handleLaunch(intent, null, null, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        final FlipboardManager flipboardManager = this.flipboardManager;
        User user = flipboardManager.user;
        // The toast observer is added only while the user has no state; it reacts to SYNC_FAILED
        // and ignores every other message.
        if (!user.hasUserState()) {
            userObserver = new Observer<User, User$Message, Object>() {

                @Override
                public final void onNotify(User user, User$Message message, Object data) {
                    Resources res = getResources();
                    switch (message) {
                        case SYNC_FAILED:
                            FLToast.showError(TOCActivity.this,res.getString(R.string.content_loading_error_message));
                            break;
                        default:
                            // we don't care about messages other than above
                            break;
                    }
                }
            };
            user.addObserver(userObserver);
        }

        // Transient sections are dropped before the background pass below walks user.sections.
        flipboardManager.user.clearTransientSections();

        // Runs as a task, not inline. Sections flagged needsRefresh are fetched, sections in
        // first..last stay active and the rest are reset. Example: a visible page holding indices 4
        // through 7 keeps sections 4-7 active. With no valid or empty page, first and last stay
        // -1, so every section with a non-negative index pauses.
        flipboardManager.runInBackground("TOCActivity:onResume", new Runnable() {
            @Override
            public void run() {
                int first = -1;
                int last = -1;
    
                // First::Last are the extremes of the section indices on the current page
                if (tocView != null && tocView.getPages() != null &&
                        tocView.getCurrentViewIndex() < tocView.getPages().size() && tocView.getCurrentViewIndex() >= 0) {
                    TOCPage visiblePageHead = tocView.getPages().get(tocView.getCurrentViewIndex());
                    
                    if (visiblePageHead.getSections().size() > 0) {
                        first = visiblePageHead.getSections().get(0).index;
                        last = visiblePageHead.getSections().get(visiblePageHead.getSections().size() - 1).index;
                    }
                }
    
                for (Section section : flipboardManager.user.sections) {
                    // A section that needs a refresh is fetched whatever page is shown and whether
                    // or not TV mode is on.
                    if (section.needsRefresh) {
                        section.fetch(false);
                    }
                    else {
                        // outside TV mode, sections on the current page stay active
                        if (!FlipboardApplication.instance.tvMode && section.index >= first && section.index <= last) {
                            // pass
                        }
                        else {
                            section.reset();
                        }
                    }
                }
            }
        });

        // Recorded as the current activity on every resume.
        flipboardManager.currentActivity = this;

        // The first-launch check is scheduled 1500 ms after resume.
        FirstLaunchHelper.scheduleCheck(this, 1500L);

        if (firstResume) {
            refreshIfStale();
            firstResume = false;
        }
        else {
            refreshIfStale();
        }

        // Each page's online flag is updated from the current connection on every resume.
        boolean isOnline = NetworkManager.instance.isOnline();
        for (TOCPage page : tocView.getPages()) {
            page.setOnline(isOnline);
        }
    }

    /**
     * Does nothing unless on an unrestricted connection. User info is refetched only when user
     * state exists, data is not restricted and at least 120000 ms have passed since
     * lastUserInfoTime; for example, a last fetch at t=0 and now t=90000 gives no fetch and just
     * clears the refreshing indicator.
     */
    private void refreshIfStale() {
        if (NetworkManager.instance.isUnrestrictedOnline()) {
            FlipboardManager flipboardManager = this.flipboardManager;
            final User user = flipboardManager.user;
            final long currentTimeMillis = System.currentTimeMillis();
            boolean refreshingState = user.hasUserState() ? (!NetworkManager.instance.isDataRestricted() && currentTimeMillis - user.lastUserInfoTime >= 120000L) : false;
            if (refreshingState) {
                // refresh section info (e.g. titles), then refresh section contents
                user.fetchUserInfo(new Flap$TypedResultObserver<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        // Uses the time taken before the info fetch: sections refresh only if
                        // state exists, data is unrestricted and at least 600000 ms have passed
                        // since lastUserStateTime; otherwise the refreshing indicator is cleared.
                        boolean refreshingContent = !user.hasUserState() || NetworkManager.instance.isDataRestricted() || currentTimeMillis - user.lastUserStateTime < 600000L ? false : true;
                        if (refreshingContent) {
                            user.refreshSections(false);
                        }
                        else if (tocView != null) {
                            tocView.setRefreshing(false);
                        }

                    }

                    @Override
                    public void onFailure(String errorMessage) {

                    }
                });
            }
            else if (tocView != null) {
                tocView.setRefreshing(false);
            }
        }
    }

    @Override
    protected void onPause() {
        // The panel is closed and the observer detached before the base onPause runs.
        if (tocView != null && tocView.isPanelOpen()) {
            tocView.closePanel();
        }

        if (userObserver != null) {
            flipboardManager.user.removeObserver(userObserver);
            userObserver = null;
        }

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current page index under flip_position; onRestoreInstanceState reads it back.
        outState.putInt("flip_position", tocView.getCurrentViewIndex());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The key may be absent, so the page index is restored only when it was saved.
        if (savedInstanceState.containsKey("flip_position")) {
            tocView.setCurrentViewIndex(savedInstanceState.getInt("flip_position"));
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Online, every section is refreshed with true; offline, only an error toast is shown. The
     * panel closes in both cases.
     */
    public final void refresh() {
        User user = flipboardManager.user;

        if (NetworkManager.instance.isOnline()) {
            user.refreshSections(true);
        }
        else {
            FLToast.showError(TOCActivity.this, getResources().getString(R.string.network_unavailable_message));
        }

        if (tocView.isPanelOpen()) {
            tocView.closePanel();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_compose:
                startActivity(new Intent(this, ComposeActivity.class));
                return true;
            case R.id.menu_settings:
                // With the panel open, it is closed first and settings start 350 ms later, once
                // the panel has closed.
                if (tocView.isPanelOpen()) {
                    tocView.closePanel();
                    final Context context = this;
                    // open the settings once the panel has closed
                    flipboardManager.postDelayed(350L, new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(context, SettingsActivity.class));
                        }
                    });
                }
                else {
                    startActivity(new Intent(this, SettingsActivity.class));
                }
                return true;
            case R.id.menu_refresh:
                // A manual refresh runs a SyncJob over all of the user's sections.
                new SyncJob(this, FlipboardManager.instance.user.sections).start();
                Log.mainLog.debug("returning");
                return true;
            case R.id.menu_clear_cache:
                // The progress dialog is shown on the calling thread; the background task clears
                // the network and app caches, dismisses the dialog and restarts the app into a new
                // TOCActivity.
                final FLProgressDialog dialog = new FLProgressDialog(this, R.string.clearing_caches);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                    }
                });
                dialog.show();
                FlipboardManager.instance.runInBackground("TOCActivity:onOptionsItemSelected", new Runnable() {
                    @Override
                    public void run() {
                        NetworkManager.instance.clearCache();
                        FlipboardUtil.clearCache();
                        TOCActivity.this.dismissSafely((DialogInterface) dialog);
                        FlipboardApplication.restartApp(TOCActivity.this, new Intent(TOCActivity.this, TOCActivity.class));
                    }
                });
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onSearchRequested() {
        // The search request opens the tablet search screen; returning true marks it handled.
        Intent intent = new Intent(this, SearchTabletActivity.class);
        startActivity(intent);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open panel first; only a later press reaches the base handling.
        if (tocView.isPanelOpen()) {
            // close the panel if it's open
            tocView.closePanel();
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * The View parameter matches the signature Android uses for onClick handlers declared in
     * layouts.
     */
    @SuppressWarnings("unused")
    public void onPageClicked(View view) {
        if (tocView.isPanelOpen()) {
            // close the panel if it's open
            tocView.closePanel();
        }
    }

    /**
     * A reconnect runs the same staleness check that onResume runs.
     */
    @Override
    protected final void onNetworkReconnect() {
        refreshIfStale();
    }

    @SuppressWarnings("unused")
    public void openContentDrawer(View view) {
        ContentDrawerTabletActivity.startWithCategory(this, null);
    }

    @SuppressWarnings("unused")
    public void onAccountClicked(View button) {
        // Opens the tablet content drawer at the favorites category; openContentDrawer passes a
        // null category instead.
        ContentDrawerTabletActivity.startWithCategory(this, "content_drawer_category_favorites");
    }

    /**
     * Name this screen is reported under.
     */
    @Override
    public final String getScreenName() { return "toc"; }
}
