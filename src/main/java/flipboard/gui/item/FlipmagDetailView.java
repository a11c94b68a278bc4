/*
 * A flippable detail page that shows a magazine article in a web view, split into screen-sized
 * pages that are flipped rather than scrolled. The constructor inflates the layout, configures the
 * web view and bridge, and stores the URL. The first onLayout with a known size computes page
 * sizes for both orientations, pushes settings through the bridge and loads the page. The web view
 * client then reports pagination and content size, from which getPageCount derives the page count.
 * Ad pages added by index are interleaved with web pages in setCurrentPage and drawPage. TV mode
 * pages horizontally with a bottom social bar; otherwise pages run vertically under a top bar.
 */
package flipboard.gui.item;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;

import com.flipboard.goldengate.Callback;

import flipboard.activities.DetailActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.app.flipping.FLViewIntf;
import flipboard.app.flipping.FlippableChild;
import flipboard.app.flipping.FlippingContainer;
import flipboard.gui.FLBusyView;
import flipboard.gui.FLViewFlipper;
import flipboard.gui.FLWebView;
import flipboard.gui.SocialBarTablet;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.service.Account;
import flipboard.service.Flap$SourceMagazineURLRequest;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.ItemUtil;
import flipboard.service.User;
import flipboard.service.audio.FLAudioManager;
import flipboard.service.audio.FLAudioManager$AudioMessage;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.HttpUtil;
import flipboard.toolbox.JavaUtil;
import flipboard.toolbox.Observer;
import flipboard.util.ActivityUtil;
import flipboard.util.FlipboardUtil;
import flipboard.util.Log;
import flipboard.util.MeteringHelper;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.internal.operators.OperatorAsObservable;
import rx.subjects.ReplaySubject;
import rx.subjects.Subject;

public class FlipmagDetailView extends FLViewFlipper implements FLViewIntf, FlippableChild, DetailView {
    public static final Log log = Log.getLogger("flipmag");

    public final FlipboardManager flipboardManager = FlipboardManager.instance;
    /**
     * Set from the flipmag_to_flipmag_links preference; when true, page links are collected and
     * resolved to source-magazine URLs.
     */
    boolean openLinksInFlipmag = false;
    /**
     * Stays 1 until the constructor reads the display metrics; it converts between device pixels
     * and the page's CSS pixels.
     */
    protected float density = 1.0F;
    /**
     * The web view sizes are device pixels recorded in onLayout. The content sizes are device
     * pixels from the bridge's scroll size times density, and getPageCount divides the two.
     */
    protected float webViewHeight = 0.0F;
    protected float webViewWidth = 0.0F;
    protected float contentHeight = 0.0F;
    protected float contentWidth = 0.0F;
    /**
     * May be null; the client then hands audio to an external player.
     */
    final FLAudioManager audioManager = this.flipboardManager.getAudioManager();
    public FlipmagDetailView$Flipmag bridge;
    public String originSection;
    private int currentPage;
    private View loadingIndicator;
    private FLBusyView busyView;
    private int nextViewIndex;
    protected FeedItem item;
    private View socialBar;
    private View socialBarFooter;
    FLWebView webView;
    Observer<FLAudioManager, FLAudioManager$AudioMessage, Object> audioObserver;
    /**
     * Ad views keyed by their overall page index, counting ads; they are also added as children in
     * the order addAdPage is called.
     */
    private SparseArray<View> adPages = new SparseArray<View>();
    /**
     * Written from request callbacks under a lock on the map itself, and read by the client to
     * redirect links.
     */
    Map<String, String> sourceMagazineUrls;
    List<String> sourceLinks;
    private SharedPreferences preferences;

    float viewportWidth;
    float viewportHeight;

    /**
     * True from construction until hideLoadingIndicator; while set, the client swallows every
     * navigation.
     */
    protected boolean interactive;
    /**
     * Ensures setViewIsVisible(true) is sent at most once.
     */
    private boolean visibilityNotified = false;

    /**
     * Holds the URL until the first onLayout loads it; stays null when the constructor returns
     * early.
     */
    private String pendingUrl;

    /**
     * Page index to style string sent by the page; the value hidden removes the social bar on that
     * page.
     */
    protected Map<Integer, String> socialBarStyles;

    /**
     * Replays up to two events so a subscriber arriving after pagination still gets true and
     * completion; serialization keeps calls from different threads in order.
     */
    Subject<Boolean, Boolean> pageLoadSubject = ReplaySubject.<Boolean>createWithSize(2).toSerialized();

    public FlipmagDetailView(DetailActivity detailActivity, FeedItem item, String sectionId) {
        super(detailActivity);
        boolean tvMode = FlipboardApplication.instance.tvMode;
        this.item = item;
        this.originSection = sectionId;

        this.socialBarStyles = new ArrayMap<Integer, String>();

        // TV mode uses the tablet layout with a bottom bar and footer; otherwise socialBarFooter
        // stays null.
        if (tvMode) {
            inflate(detailActivity, R.layout.detail_flipmag_page_tablet, this);
            this.socialBar = findViewById(R.id.button_bar);
            socialBarFooter = findViewById(R.id.published_source_usage);
        } else {
            inflate(detailActivity, R.layout.detail_flipmag_page, this);
            this.socialBar = findViewById(R.id.flipmag_social_bar);
        }

        DetailActivity.setupSocialBar(this, item, detailActivity);

        this.busyView = (FLBusyView) findViewById(R.id.detail_busy);
        this.loadingIndicator = findViewById(R.id.extracting_article);

        // The indicator fades in only when the view is in a visible flipping container or in no
        // container.
        if (isActiveInContainer()) {
            FlipboardUtil.assertOnMainThread("FlipmagDetailViewTablet:showLoadingIndicator");
            View v = tvMode ? loadingIndicator : busyView;
            if (v != null && v.getVisibility() != View.VISIBLE) {
                if (isActiveInContainer()) {
                    v.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
                }
                v.setVisibility(View.VISIBLE);
            }
        }

        interactive = true;

        String itemType = item.type;
        final String sourceUrl = ItemUtil.toProxiedUrl(item.sourceMagazineURL);
        this.density = getResources().getDisplayMetrics().density;

        preferences = FlipboardManager.instance.sharedPreferences;
        if (preferences.getBoolean("flipmag_to_flipmag_links", false)) {
            openLinksInFlipmag = true;
        }

        // Status items and items without a source URL stop here, leaving webView, bridge and
        // pendingUrl null, so onLayout loads nothing.
        if ("status".equals(itemType) || sourceUrl == null) {
            return;
        }

        webView = (FLWebView) findViewById(R.id.web_view);

        this.webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return interactive;
            }
        });
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setPadding(0, 0, 0, 0);
        this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        this.webView.setHapticFeedbackEnabled(false);
        this.webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true; // prevent onLongClick from being handled by the webview
            }
        });
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.OFF);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Appends the OS release, SDK level, manufacturer and model to the default user agent.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "/" + Build.VERSION.RELEASE + "("
                + Build.VERSION.SDK_INT + ")/" + Build.MANUFACTURER + "/" + Build.MODEL);

        final FlipmagDetailView$FLBridge bridge = new FlipmagDetailView$FLBridge();
        webView.addJavascriptInterface(bridge, "FLBridgeAndroid");
        this.webView.setWebViewClient(new FlipmagDetailView$FlipmagWebViewClient(this, getContext()));

        // This replaces the listener set above. Move events are consumed so the web view never
        // scrolls, since pages change only by flipping; other events still reach the page.
        this.webView.setOnTouchListener(new OnTouchListener() {
            // don't allow web view to handle scroll events. we scroll by flipping.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });

        this.bridge = new FlipmagBridge(this.webView);

        // The page is loaded from onLayout, once the web view size is known
        // and the page sizes can be passed to the bridge.
        pendingUrl = sourceUrl;
    }

    /**
     * Takes device pixels; requestScrollSize converts from CSS pixels before calling it.
     */
    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }

    /**
     * Wraps the subject so callers can only subscribe and cannot push values into it.
     */
    public Observable<Boolean> getPageLoadObservable() {
        return pageLoadSubject.lift(OperatorAsObservable.<Boolean>instance());
    }

    /**
     * Starts one request per collected link and stores each result under the original link as it
     * arrives. The method runs on every page finish and pagination end, so links already resolved
     * are requested again. Failures are only logged.
     */
    final void resolveSourceMagazines() {
        if (this.sourceLinks == null || sourceLinks.isEmpty()) {
            return;
        }
        for (final String sourceUrl : sourceLinks) {
            if (sourceMagazineUrls == null) {
                // Created before the first request so its callbacks have a map to lock on.
                sourceMagazineUrls = new ArrayMap<String, String>();
            }
            Flap$TypedResultObserver observer = new Flap$TypedResultObserver() {
                @Override
                public final void onSuccess(Object result) {
                    Map<String, Object> jsonMap = (Map<String, Object>) result;
                    log.debug("notifySuccess %s for url %s", jsonMap, sourceUrl);
                    if (JavaUtil.getBoolean(jsonMap, "success", false) && JavaUtil.getString(jsonMap, "sourceMagazineURL") != null) {
                        synchronized (sourceMagazineUrls) {
                            sourceMagazineUrls.put(sourceUrl, JavaUtil.getString(jsonMap, "sourceMagazineURL"));
                        }
                    }
                }
                @Override
                public final void onFailure(String message) {
                    log.debug("notifyFailure %s for url %s", message, sourceUrl);
                }
            };
            FlipboardManager flipboardManager = FlipboardManager.instance;
            User user = FlipboardManager.instance.user;
            new Flap$SourceMagazineURLRequest(flipboardManager, user).start(HttpUtil.encodeUrl(sourceUrl), observer);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Lay out all our children
        for (int i = getChildCount()-1; i >= 0; --i) {
            View child = getChildAt(i);
            child.layout(0, 0, r-l, b-t);
        }

        // Configuration runs only on the first layout after construction; clearing pendingUrl at
        // the end stops it repeating.
        if (pendingUrl != null) {
            String url = pendingUrl;

            // From KitKat on the page is loaded before the bridge is configured,
            // on older versions after it.
            boolean loadUrlAlreadyCalled = false;
            // The flag keeps the URL from being loaded a second time at the end.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.loadUrl(url);
                loadUrlAlreadyCalled = true;
            }

            // The viewport size is the width and height of the webview
            viewportWidth = (float) Math.ceil(this.webView.getWidth() / density);
            viewportHeight = (float) Math.ceil(this.webView.getHeight() / density);
            webViewHeight = this.webView.getHeight();
            webViewWidth = this.webView.getWidth();

            log.debug("FlipmagDetailView density %f, w %f, h %f, -> w %f, h %f = %f", density, this.webView.getWidth(), this.webView.getHeight(), viewportWidth, viewportHeight, webViewHeight);

            // What orientation are we in?
            boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? true : false;

            // How tall is the social bar?
            int socialBarHeight = socialBar.getHeight();
            log.debug("socialBarHeight %s", socialBarHeight);

            // Display metrics used to compute the page size of the other orientation
            Activity activity = (Activity) getContext();
            int displayWidth = AndroidUtil.getDisplayWidth(activity);
            int displaylength = AndroidUtil.getDisplayHeight(activity);
            int statusBarHeight = AndroidUtil.getStatusBarHeight(getContext());
            float portNavBarHeight = AndroidUtil.getNavigationBarHeight(activity, Configuration.ORIENTATION_PORTRAIT);
            float landNavBarHeight = AndroidUtil.getNavigationBarHeight(activity, Configuration.ORIENTATION_LANDSCAPE);

            log.debug("display: width: %s , length: %s", displayWidth, displaylength);
            log.debug("status bar height: %s", statusBarHeight);
            log.debug("nav bar height: port: %s , land: %s", portNavBarHeight, landNavBarHeight);

            float landWidth;
            float landLength;

            float portWidth;
            float portLength;

            // The current orientation uses the real web view size, and the other orientation is
            // estimated from the display. For example, a 1080 by 1920 portrait display with a 72
            // px status bar and no landscape nav bar gives a landscape page of 1920 by 1008 px, or
            // 640 by 336 at density 3.
            if (isPortrait) {
                // ***** PORTRAIT MODE *****
                portWidth = this.webView.getWidth();
                portLength = this.webView.getHeight();

                landWidth = displaylength;
                landLength =  displayWidth - statusBarHeight - landNavBarHeight;

            } else {
                // ***** LANDSCAPE MODE *****
                portWidth = displayWidth;
                portLength = displaylength - statusBarHeight - portNavBarHeight;

                landWidth = this.webView.getWidth();
                landLength = this.webView.getHeight();
            }

            log.debug("page sizes: port: %s x %s , land: %s x %s", portWidth, portLength, landWidth, landLength);

            FlipmagDetailView$PageSizes pageSizes = new FlipmagDetailView$PageSizes(
                    new FlipmagDetailView$Size(portWidth / density, portLength / density),
                    new FlipmagDetailView$Size(landWidth / density, landLength / density));

            log.debug("page sizes (modified): %s", pageSizes);

            // Sizes go to the page in CSS pixels along with the orientation code.
            bridge.setPageSizes(pageSizes);
            bridge.setOrientation(isPortrait ? 0 : 90);

            bridge.setIsMagazine(true);

            bridge.setHasCloseAction(true);

            bridge.setShouldSignalTapToClose(true);

            bridge.setNeedsPageReady(true);

            bridge.setBridgeEnabled(true);

            bridge.setShowImageEnabled(true);

            bridge.setHasNativeFlip(true);

            bridge.setUsageEnabled(true);

            bridge.setShouldUseClickEventsInsteadOfTaps(true);

            bridge.setAllowMultipleImageParams(true);

            bridge.setIsNativeAdManagerEnabled(true);

            bridge.setSocialBarHeight(socialBarHeight / density);

            MeteringHelper.MeteringFooter meterData = MeteringHelper.getMeteringFooter(getContext(), this.item);
            if (meterData != null) {
                bridge.setMagazineData(meterData);
            }

            if (preferences.getBoolean("show_hitrects_for_ads", false)) {
                bridge.setShowClickRect(true);
            }

            // For FT articles the account's user id is passed, or null when it is empty; nothing
            // is sent without an account.
            if (item.article != null && item.article.partnerID != null && item.article.partnerID.equals("ft")) {
                Account account = flipboardManager.user.getAccountForService("ft");
                if (account != null) {
                    String eid = account.userInfo.userid;
                    if (eid == null || eid.length() <= 0) {
                        eid = null;
                    }
                    bridge.setFlipboardFtEid(eid);
                }
            }

            // Only the first layout while active reports the view as visible; otherwise the page
            // is told it is not yet visible.
            if (!this.isActiveInContainer() || this.visibilityNotified) {
                bridge.setViewIsVisible(false);
            } else {
                visibilityNotified = true;
                bridge.setViewIsVisible(true);
            }

            String serviceSubscriptionStatus = null;
            if (item != null && item.contentService != null) {
                serviceSubscriptionStatus = flipboardManager.user.getSubscriptionState(item.contentService);
            }

            // An empty subscription state is sent as null.
            if (serviceSubscriptionStatus != null && serviceSubscriptionStatus.length() > 0) {
                bridge.setServiceSubscriptionStatus(serviceSubscriptionStatus);
            } else {
                bridge.setServiceSubscriptionStatus(null);
            }

            // For items whose content service is a server-provided subscription service, the HTML
            // depends on account state (none, subscriber not entitled, non-subscriber) and on
            // phone versus tablet. Entitled subscribers get none. canSubscribe needs subscriptions
            // enabled and either no account or an account allowed to subscribe. Items without a
            // content service use their own end-of-article HTML.
            String levelLockedHtml = null;
            if (this.item != null) {
                if (!JavaUtil.isEmpty(this.item.contentService)) {
                    User user = this.flipboardManager.user;

                    ConfigService service = this.flipboardManager.getConfigService(this.item.contentService);
                    if (service.fromServer && service.isSubscriptionService) {
                        boolean isPhone = FlipboardApplication.instance.isPhoneMode();

                        Account account = user.getAccountForService(service.id);
                        boolean canSubscribe = FlipboardManager.subscriptionsEnabled && (account == null || account.userInfo.allowedToSubscribe);
                        if (account != null) {
                            if (account.hasSubscription()) {
                                // Subscriber
                                if (!account.isEntitled()) {
                                    // Not entitled
                                    if (isPhone) {
                                        levelLockedHtml = service.stateAuthenticatedNonEntitledSmartphoneHTML(canSubscribe);
                                    } else {
                                        levelLockedHtml = service.stateAuthenticatedNonEntitledTabletHTML(canSubscribe);
                                    }
                                }
                            } else {
                                // Not a subscriber
                                if (isPhone) {
                                    levelLockedHtml = service.stateAuthenticatedNonSubscriberSmartphoneHTML(canSubscribe);
                                } else {
                                    levelLockedHtml = service.stateAuthenticatedNonSubscriberTabletHTML(canSubscribe);
                                }
                            }
                        } else {
                            // No account
                            if (isPhone) {
                                levelLockedHtml = service.stateNonAuthenticatedSmartphoneHTML(canSubscribe);
                            } else {
                                levelLockedHtml = service.stateNonAuthenticatedTabletHTML(canSubscribe);
                            }
                            // Accounts-free readers fall back to the generic non-authenticated
                            // string resource when the device-specific HTML is missing.
                            if (levelLockedHtml == null) {
                                levelLockedHtml = flipboardManager.getString(service.stateNonAuthenticatedHTML);
                            }
                        }
                    }
                } else if (!JavaUtil.isEmpty(this.item.endOfArticleHTML)) {
                    levelLockedHtml = this.item.endOfArticleHTML;
                }
            }

            if (levelLockedHtml != null && levelLockedHtml.length() > 0) {
                bridge.setEndOfArticleHtml(levelLockedHtml);
            }

            bridge.setAudioEnabled(true);

            // Current audio is passed only when there is an active item. The state is 3 when
            // playing, 2 when paused and 1 otherwise. The time is the position divided by 1000
            // while playing (61500 gives 61) and 0 otherwise.
            if (audioManager != null && audioManager.hasActiveAudio() && audioManager.getCurrentItem() != null) {
                bridge.setAudioUrl(audioManager.getCurrentItem().url);

                int audioState = 1;
                if (audioManager.isPlaying()) {
                    audioState = 3;
                } else if (audioManager.isPaused()) {
                    audioState = 2;
                }

                bridge.setAudioState(audioState);

                int time = 0;
                if (audioManager.isPlaying()) {
                    time = audioManager.getCurrentPosition() / 1000;
                }
                bridge.setAudioTime(time);
            }

            if (!loadUrlAlreadyCalled) {
                webView.loadUrl(url);
            }

            pendingUrl = null;
        }
    }

    /**
     * Two independent asynchronous requests; each converts CSS pixels to device pixels rounded up.
     * For example, a height of 2000 at density 2.625 gives 5250. Each value updates on its own,
     * and each mode only reads one of them.
     */
    final void requestScrollSize() {
        bridge.getScrollHeight(new Callback<Integer>() {
            @Override
            public final void onResult(Integer h) {
                FlipmagDetailView.log.debug("flbridge contentheight %s", h);
                setContentHeight((int) Math.ceil(density* h));
            }
        });

        bridge.getScrollWidth(new Callback<Integer>() {
            @Override
            public final void onResult(Integer w) {
                FlipmagDetailView.log.debug("flbridge contentWidth %s", w);
                setContentWidth((int) Math.ceil(density* w));
            }
        });
    }

    /**
     * The context must be a FlipboardActivity; the detail opens with a fade transition.
     */
    final void openImageActivity(String imageUrl) {
        FlipboardActivity activity = (FlipboardActivity) getContext();
        Intent intent = ActivityUtil.createDetailIntent(activity, null, item.sectionID, false, false, "detail");
        intent.putExtra("detail_image_url", imageUrl);
        getContext().startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * The indicator fades out only when the view is active, and it is hidden after the animation's
     * duration. interactive is cleared even when no indicator was visible.
     */
    final void hideLoadingIndicator() {
        final View v = FlipboardApplication.instance.tvMode ? loadingIndicator : busyView;
        if (v != null && v.getVisibility() == View.VISIBLE) {
            flipboardManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int delay = 0;
                    if (isActiveInContainer()) {
                        Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
                        v.startAnimation(anim);
                        delay = (int) anim.getDuration();
                    }
                    flipboardManager.postDelayed((long) delay, new Runnable() {
                        @Override
                        public void run() {
                            v.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }
        interactive = false;
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void setCurrentPage(int index) {
        // The index counts ad pages. An ad page shows child adPagesBefore + 1, which matches its
        // child position when ads are added in ascending index order after the content at child 0.
        currentPage = index;
        View adPage = adPages.get(index);
        int adPagesBefore = countAdPagesBefore(index);
        // Converts to a web page index. For example, with ads at 2 and 5, overall page 4 has one
        // earlier ad and becomes web page 3.
        index -= adPagesBefore;
        if (adPage != null) {
            setDisplayedChild(adPagesBefore + 1);
        } else {
            setDisplayedChild(0);
            bridge.didFlipToPageAtIndex(index);
            if (FlipboardApplication.instance.tvMode) {
                // In TV mode pages lie side by side, so the web view scrolls by whole page widths.
                webView.scrollTo((int) (index * webViewWidth), 0);
            }

            if (FlipboardApplication.instance.tvMode) {
                SocialBarTablet bar = (SocialBarTablet) socialBar;
                // The bar is hidden on pages the page styled as hidden. Otherwise it is shown, and
                // pastFirstPage is set for every web page after the first.
                if ((socialBarStyles.containsKey(index) && socialBarStyles.get(index).equals("hidden"))) {
                    AndroidUtil.setVisibility(bar, View.GONE);
                    AndroidUtil.setVisibility(socialBarFooter, View.GONE);
                } else {
                    AndroidUtil.setVisibility(bar, View.VISIBLE);
                    AndroidUtil.setVisibility(socialBarFooter, View.VISIBLE);
                    if (index == 0) {
                        bar.setPastFirstPage(false);
                    } else {
                        bar.setPastFirstPage(true);
                    }
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the audio observer and pauses the web view. The observer reference itself is
        // kept on the view.
        if (audioManager != null && audioObserver != null) {
            audioManager.removeObserver(audioObserver);
        }
        if (this.webView != null) {
            this.webView.onPause();
        }
    }

    /**
     * Must run on the main thread. An ad already stored at the same index is removed as a child
     * and replaced.
     */
    public final void addAdPage(int adPageIndex, View adPage) {
        FlipboardUtil.assertOnMainThread("FlipmagDetailView:addAdPage");

        if (adPages.get(adPageIndex) != null) {
            removeView(adPages.get(adPageIndex));
            adPages.remove(adPageIndex);
        }

        addView(adPage);
        adPages.put(adPageIndex, adPage);
    }

    /**
     * Counts ad pages whose index is strictly lower; an ad at the index itself is not counted.
     */
    private int countAdPagesBefore(int normalizedPageIndex) {
        int adPagesBefore = 0;
        int count = adPages.size();
        for (int i = 0; i < count; i++) {
            int adPageIndex = adPages.keyAt(i);
            if (adPageIndex < normalizedPageIndex) {
                adPagesBefore++;
            }
        }
        return adPagesBefore;
    }

    @Override
    public final void drawPage(Canvas canvas, int pageIndex) {
        // Ad pages draw themselves. A web page is drawn by shifting the whole web view so only
        // that page's slice falls in view.
        View adPage = adPages.get(pageIndex);
        if (adPage != null) {
            adPage.draw(canvas);
        } else {
            canvas.save();
            int adPagesBefore = countAdPagesBefore(pageIndex);
            pageIndex -= adPagesBefore;
            if (FlipboardApplication.instance.tvMode) {
                canvas.translate(-webViewWidth * pageIndex, 0);
            } else {
                // Draw social bar at the top
                socialBar.draw(canvas);
                // The phone layout clips to one page height below the top bar and shifts the
                // content up by whole pages. For example, page 2 with a 1500 px page shows content
                // 3000 to 4500.
                canvas.clipRect(0, socialBar.getHeight(), canvas.getWidth(), socialBar.getHeight() + webViewHeight);
                canvas.translate(0, -webViewHeight * pageIndex);
            }
            webView.draw(canvas);
            canvas.restore();

            // Draw the social bar and its footer at the bottom on tablets
            if (FlipboardApplication.instance.tvMode) {
                if (socialBarStyles.containsKey(pageIndex) && socialBarStyles.get(pageIndex).equals("hidden")) {
                    // the page hides the social bar
                } else {
                    // The tablet bar is drawn at the bottom with pastFirstPage set for this page,
                    // then restored so the live bar's state is unchanged.
                    if (socialBar != null) {
                        boolean pageIsFirst = pageIndex <= 0;
                        canvas.save();
                        canvas.translate(0, canvas.getHeight() - socialBar.getHeight());
                        SocialBarTablet bar = (SocialBarTablet) socialBar;
                        boolean wasPastFirstPage = bar.pastFirstPage;
                        bar.pastFirstPage = !pageIsFirst;
                        bar.draw(canvas);
                        bar.pastFirstPage = wasPastFirstPage;
                        canvas.restore();
                    }
                    if (socialBarFooter != null) {
                        socialBarFooter.draw(canvas);
                    }
                }
            }
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public final void onPageVisibilityChanged(boolean isBeingFlipped, int pageIndex) {
        // If we're flipping to this detail view, let the page know.
        if (isBeingFlipped && pageIndex == 0) {
            // The page is told only when the flip lands on this view's first page.
            bridge.articleViewBecameVisible();
        }
    }

    public final boolean isActiveInContainer() {
        // Reads the visible flag of a flipping container parent; any other parent counts as
        // active.
        return getParent() instanceof FlippingContainer ? ((FlippingContainer) getParent()).visible : true;
    }

    @Override
    public int getPageCount() {
        // Content size over page size, rounded, plus ad pages. For example, 4400 over 1500 rounds
        // to 3, and two ads make 5. Before layout both sizes are 0, 0/0 is NaN and Math.round
        // gives 0, so only ads count.
        int count = Math.round(FlipboardApplication.instance.tvMode ? contentWidth/webViewWidth : contentHeight/webViewHeight) + adPages.size();
        return count;
    }

    @Override
    public void setNextViewIndex(int nextViewIndex) {
        this.nextViewIndex = nextViewIndex;
    }

    public int getNextViewIndex() {
        return nextViewIndex;
    }

    /**
     * Takes device pixels; requestScrollSize converts from CSS pixels before calling it.
     */
    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }
}
