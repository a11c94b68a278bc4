/*
 * Runs the screen that shows one feed item full screen and, when the launching intent carries the
 * ordered item ids of a section, lets the user flip to neighbouring items. onCreate picks the
 * first page: a paywall, an image or URL page, a loading page that waits for a section fetch, or a
 * page built by createChild. In multi-page mode that page sits in a FlipTransitionViews container.
 * Its flip events drive onFlipWillComplete and onFlipFinished, which switch currentItem, log
 * usage, add pages through loadMoreItems and trim far ones. updateAds keeps one ad manager per
 * item off the main thread, and its observer posts maybeInsertAd to add ad pages to magazine
 * views. Active time and flip counts are summed across pauses and child activities and returned in
 * finish's result intent.
 */
package flipboard.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.app.flipping.FlipTransitionViews;
import flipboard.app.flipping.FlipUtil;
import flipboard.app.flipping.FlippableChild;
import flipboard.app.flipping.FlippableChildWrapper;
import flipboard.gui.ContainerView;
import flipboard.gui.Interstitial;
import flipboard.gui.NoContentView;
import flipboard.gui.RoadBlock;
import flipboard.gui.SocialBarTablet;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.gui.item.DetailView;
import flipboard.gui.item.Flipmag2DetailView;
import flipboard.gui.item.FlipmagDetailView;
import flipboard.gui.item.ImageDetailTabletView;
import flipboard.gui.item.ImageDetailView;
import flipboard.gui.item.RssDetailView;
import flipboard.gui.item.SimplePostItemList;
import flipboard.gui.item.VideoDetailView;
import flipboard.gui.item.WebDetailView;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.gui.section.SectionFragment;
import flipboard.gui.section.item.AdItemView;
import flipboard.gui.section.item.VideoAdItemView;
import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.Ad;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.Image;
import flipboard.service.FLAdManager;
import flipboard.service.FLAdManager$AdAsset;
import flipboard.service.FlipboardManager;
import flipboard.service.ItemUtil;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.service.User;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.Format;
import flipboard.toolbox.Observer;
import flipboard.toolbox.rx.BindTransformer;
import flipboard.toolbox.rx.SubscriberAdapter;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.usage.FlipboardUsageManager;
import flipboard.usage.UsageHelper;
import flipboard.util.ActivityUtil;
import flipboard.util.Callback;
import flipboard.util.Download;
import flipboard.util.FlipboardUtil;
import flipboard.util.HappyUser;
import flipboard.util.HelpshiftHelper;
import flipboard.util.ImageSave;
import flipboard.util.Load;
import flipboard.util.Log;
import flipboard.util.MeteringHelper;
import flipboard.util.MeteringHelper$ExitPath;
import flipboard.util.SocialHelper;
import flipboard.util.TimeUtil;
import flipboard.util.VideoUtil;
import flipboard.util.YouTubeHelper;
import flipboard.widget.FlipboardWidgetManager;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Shows a feed item (flipmag, web page, image, video or rss text) and flips between the items of its section.
 */
public class DetailActivity extends FeedActivity {
  /**
   * Bitmap drawn behind the content while a pinch shrinks the page, used only when the activity
   * was opened from a section fragment. onDestroy drops the static reference.
   */
  public static Bitmap backgroundBitmap;
  /**
   * Logger for page-count, edge-distance and trimming messages from the flip handlers and
   * loadMoreItems.
   */
  public static final Log detailLog = Log.getLogger("detail-tab");
  /**
   * Intent extra with the section's item ids in display order. loadMoreItems finds neighbours by
   * index in this list. When it is absent the list is empty, so no neighbours are ever added.
   */
  private static final String EXTRA_ITEM_IDS = "extra_item_ids";
  /**
   * Key for the id of the item to show. It is read from the launch intent and also written to
   * saved state, and the saved value wins on recreation.
   */
  private static final String EXTRA_CURRENT_ITEM = "extra_current_item";

  /**
   * Multi-page container. It stays null in single-view mode, so each method that touches it first
   * checks for null or runs only in multi-page paths.
   */
  FlipTransitionViews flipViews;

  /**
   * Page shown without a flip container. It is set only in single-view mode, and onBackPressed
   * reads it to let a web page go back first.
   */
  private FlippableChild currentChild;
  /**
   * Set only while onCreate waits for the section. The section observer turns its spinner off when
   * the item never shows up.
   */
  LoadingMorePage loadingMorePage;
  /**
   * Most recently created web page, from either createChild or createChildFromBundle. It is paused
   * and resumed with the activity, blanked in onDestroy, and controls swipe-back in
   * dispatchTouchEvent.
   */
  private WebDetailView webDetailView;

  /**
   * Item ids in order of appearance
   */
  private List<String> itemIds;

  /**
   * Item currently displayed.
   */
  FeedItem currentItem;

  /**
   * Url of the image shown when the activity was opened with an image url.
   */
  String imageUrl;

  /**
   * Created lazily by updateAds, often on a computation thread. Creation and replacement happen
   * under adLock, and the field stays null until the first update.
   */
  FLAdManager adManager;

  /**
   * Seeded from the launch intent and refreshed from adManager.pagesShown after each landed page.
   * finish returns it so the caller can continue the ad spacing.
   */
  int pagesSinceLastAd;

  /**
   * Guards creating and replacing adManager and adObserver. updateAds runs on computation threads
   * while UI-thread code reads the same fields.
   */
  private final Object adLock = new Object();
  /**
   * Maps a page index inside the magazine view to the ad placed there. SparseArray keeps keys
   * sorted, so keyAt(size - 1) is the highest page that holds an ad.
   */
  SparseArray<Ad> adsByPage = new SparseArray<>();

  /**
   * Active time reported back by child activities through onActivityResult. finish adds it to this
   * activity's own active time.
   */
  private long extraActiveTime;
  /**
   * Number of pages to keep loaded past the current one in the NEXT direction. onFlipWillComplete
   * loads more when fewer remain.
   */
  int pagesPreloadAhead = 1;
  /**
   * Once pagesAdded exceeds this, onFlipFinished removes a page at the far end and
   * onFlipWillComplete stops loading. Large heaps raise both limits.
   */
  int cancelDistance = 3;

  /**
   * When true, finish plays the slide-out exit animation. Full-screen image pages and the
   * pinch-to-close gesture set it.
   */
  private boolean useSlideTransition;
  /**
   * True while the section observer from onCreate is still searching for the item. It keeps
   * onCreate from closing the activity for lack of a page.
   */
  boolean waitingForSection;
  /**
   * One page set directly as content, with no flip container and no neighbour loading.
   */
  private boolean singleView;
  /**
   * Becomes true once the magazine view lands on its last page and stays true until
   * submitItemViewed. It is reported as the success flag of item_viewed.
   */
  boolean flippedToEnd = false;

  /**
   * Starts at 1 so the first page counts. Each flip that stays on the same item adds one, and
   * submitItemViewed resets it to 1.
   */
  int flipsSinceItem = 1;

  /**
   * Finger distance at the start of a two-finger pinch. A value of 0 means no pinch is being
   * measured.
   */
  private double pinchStartDistance;

  /**
   * Value logged as nav_from. It comes from the intent's "source" extra and becomes
   * "detail_page_flip" once a flip reaches another item.
   */
  String navSource;

  /**
   * The section this DetailActivity was launched from.
   */
  private Section originSection;

  /**
   * When set, the toolbar or social bar gets a button that opens originSection.
   */
  private boolean launchedBySstream;

  /**
   * Set when createChild builds a FlipmagDetailView. It keeps multi-page mode even with no item
   * ids and changes how updateOrientation behaves.
   */
  private boolean flipmagShown;
  private String flipboardButtonTitle;
  /**
   * These three flags remember which legal or account-help URL was opened, so onDestroy can submit
   * the matching exit event.
   */
  private boolean termsOpened;
  private boolean privacyPolicyOpened;
  private boolean forgetPasswordOpened;

  /**
   * True only when feedItem is metered and its content service equals the section's service. It
   * enables paywall and interstitial pages and blocks the larger preload limits.
   */
  boolean meteringActive;

  /**
   * elapsedRealtime at which timing of the current item last restarted. onResume and
   * submitItemViewed reset it.
   */
  long viewStartTime;

  /**
   * Highest finger count seen since the last ACTION_DOWN. Pinch-to-close fires only when it is
   * exactly 2, so three-finger gestures never close the screen.
   */
  int pointerCountMax;
  /**
   * Time already spent on the current item before the last pause. onPause adds to it and
   * submitItemViewed clears it.
   */
  long activeTimeAccum;

  /**
   * How many pages have been added into the FlipTransitionView
   */
  int pagesAdded = 0;

  /**
   * Set once the end card page is appended. maybeInsertAd then refuses ad pages at or past the
   * magazine's page count.
   */
  boolean endCardAdded;
  private boolean openedFromSectionFragment;
  /**
   * Flips carried over from child activity results and saved state. When reporting, it is added to
   * flipViews.flipsPerformed.
   */
  private int flipCount;
  /**
   * The single listener registered with adManager. It is removed when the manager is replaced or
   * the activity is destroyed.
   */
  private Observer<FLAdManager, FLAdManager.Message, Ad> adObserver;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    bottomSheetEnabled = true;

    // The superclass may already have started finishing, in which case nothing is built.
    if (isFinishing()) {
      return;
    }

    Bundle bundle = getIntent().getExtras();
    // With no section and at most one extra there is nothing to find the item with, so the
    // activity closes at once.
    if (section == null && bundle.size() <= 1) {
      Log.mainLog.debug("exiting, no section present");
      finish();
      return;
    }
    detailMode = true;

    pagesSinceLastAd = bundle.getInt("pages_since_last_ad");
    boolean fromWidget = bundle.getBoolean("extra_opened_from_widget", false);
    // Non-short-circuit OR on booleans: the result is true unless the activity came from the
    // widget and openedInternally was already false.
    openedInternally = !fromWidget | openedInternally;
    openedFromSectionFragment = bundle.getBoolean("extra_opened_from_section_fragment", false);

    meteringActive = feedItem != null && feedItem.meteringEnabled && feedItem.contentService != null && feedItem.contentService.equals(section.getService());


    // Example: a 512 MB heap is more than 314,572,800 bytes, so an unmetered item gets a preload
    // of 2 and a trim threshold of 5.
    long maxMemory = Runtime.getRuntime().maxMemory();
    // Keep more pages around when the heap is large
    if (maxMemory > 300 * 1024 * 1024 && !meteringActive) {
      pagesPreloadAhead = 2;
      cancelDistance = 5;
    }

    String[] ids = bundle.getStringArray(EXTRA_ITEM_IDS);
    // Arrays.asList gives a fixed-size view of the array. The list is only read afterwards, by
    // indexOf, get and isEmpty.
    itemIds = ids != null ? Arrays.asList(ids) : new ArrayList<String>(0);

    // A saved instance state takes precedence over the item id from the intent
    String currentItemId;
    if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_CURRENT_ITEM)) {
      currentItemId = savedInstanceState.getString(EXTRA_CURRENT_ITEM);
    } else {
      currentItemId = bundle.getString(EXTRA_CURRENT_ITEM);
    }

    if (section != null) {
      currentItem = section.findItem(currentItemId);
      // Activity wrapper items are unwrapped so currentItem is the content item that pages and
      // logging compare against.
      currentItem = ItemUtil.unwrapActivityItem(currentItem);
      if (currentItem == null && savedInstanceState != null) {
        // The item is no longer in the section, see if we have the item JSON saved instead.
        String itemJSON = savedInstanceState.getString("state_item_json");
        if (itemJSON != null) {
          // The restored item is put back into the section so that later findItem calls, such as
          // in loadMoreItems, can still resolve it.
          currentItem = JsonSerializationWrapper.fromJson(itemJSON, FeedItem.class);

          if (section != null && currentItem != null) {
            section.insertItems(Collections.singletonList(currentItem));
          }
        }
      }

      // External launches report the opened item to the widget manager when they came from the
      // widget, then ask the section to load its items so neighbours become available.
      if (!openedInternally) {
        if (fromWidget) {
          FlipboardWidgetManager.onItemOpened(getIntent(), section.tocSection.remoteid, currentItemId, currentItem);
        }
        section.getItemsOrLoad();
      }
    }

    navSource = bundle.getString("source");
    FeedItem itemForLogging = currentItem;
    // A synthetic item stands in for logging so enter and read events still carry the id and any
    // referring ad when the item itself is unknown.
    if (currentItem == null) {
      itemForLogging = new FeedItem("synthetic-client-unknown-item-type");
      itemForLogging.id = currentItemId;
      int referringAdId = bundle.getInt("extra_referring_ad_id");
      if (referringAdId > 0) {
        itemForLogging.flintAd = new Ad();
        itemForLogging.flintAd.ad_id = referringAdId;
        itemForLogging.flintAd.ad_type = bundle.getString("extra_referring_ad_type");
      }
    }

    markItemRead(itemForLogging, section);
    logItemEnter(itemForLogging, section, navSource);

    FlippableChild detailView = null;
    MeteringHelper.AccessType accessType = MeteringHelper.getAccessType(this, feedItem);
    // no access to the metered item: show the paywall instead
    if (meteringActive && accessType == MeteringHelper.AccessType.NONE) {
      RoadBlock paywallView = (RoadBlock) View.inflate(this, R.layout.page_paywall, null);
      paywallView.setService(feedItem.contentService);
      detailView = new FlippableChildWrapper(paywallView);
      singleView = true;
    } else {
      // With this flag, a missing feedItem is not fatal. The branch further down waits for the
      // section fetch instead.
      if (bundle.getBoolean("section_fetch_new", false)) {
        waitingForSection = true;
      }

      launchedBySstream = bundle.getBoolean("launched_by_sstream", false);
      if (launchedBySstream) {
        flipboardButtonTitle = bundle.getString("extra_flipboard_button_title");
        String originSectionId = getIntent().getStringExtra("extra_origin_section_id");
        // The origin section is looked up among the user's sections. An unknown id gets a
        // transient section registered with the user so the toolbar button has something to open.
        if (originSectionId != null) {
          originSection = flipboardManager.user.findSection(originSectionId);
          if (originSection == null) {
            originSection = new Section(originSectionId, null, null, null, false);
            flipboardManager.user.addTransientSection(originSection);
          }
        } else {
          originSection = section;
        }
      }

      // An image-URL launch is always a single page, and createChildFromBundle also enables the
      // slide exit animation for it.
      if (bundle.containsKey("detail_image_url")) {
        detailView = createChildFromBundle(bundle);
        singleView = true;
      } else if (bundle.containsKey("detail_open_url")) {
        detailView = createChildFromBundle(bundle);

        // fire events for legal stuff, these are opened as detail activities
        String url = getIntent().getExtras().getString("detail_open_url");
        // Terms and privacy URLs must match exactly, while account help matches by prefix.
        // webDetailView was just set by createChildFromBundle, so the chat button attaches to this
        // page.
        if (url != null) {
          String usageType = null;
          if (url.equals(FlipboardManager.instance.getConfig().TermsOfUseURLString)) {
            termsOpened = true;
            usageType = "tos";
          } else if (url.equals(FlipboardManager.instance.getConfig().PrivacyPolicyURLString)) {
            privacyPolicyOpened = true;
            usageType = "privacy_policy";
          } else if (url.startsWith(FlipboardManager.instance.getConfig().AccountHelpURLString)) {
            forgetPasswordOpened = true;
            if (this.webDetailView != null) {
              webDetailView.prepareAsHelpshiftDetailView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  HelpshiftHelper.openChat(DetailActivity.this, "detail");
                }
              });
            }
            usageType = "forget_username_pwd";
          }
          if (usageType != null) {
            UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.firstlaunch)
                .set(UsageEvent.CommonEventData.type, usageType)
                .submit();
          }
        }
        singleView = true;
      } else if (feedItem == null && waitingForSection) {
        if (section == null) {
          FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "DetailActivity_section_null_from_sstream");
          waitingForSection = false;
        } else {
          section.addObserver(new Observer<Section, Section$Message, Object>() {
            // The same observer object is re-added across retries, so this counter keeps growing
            // over every END_UPDATE and caps the retries at 40.
            int updateCount;

            @Override
            public final void onNotify(Section observable, Section$Message message, final Object argument) {
              switch (message) {
                case END_UPDATE:
                  updateCount++;
                  // The observer removes itself on every END_UPDATE and is re-added below only
                  // when it must keep paging.
                  section.removeObserver(this);
                  waitingForSection = false;
                  if (section.hasItems()) {
                    feedItem = section.findItem(currentItemId);
                    feedItem = ItemUtil.unwrapActivityItem(feedItem);
                    if (feedItem != null) {
                      DetailActivity.this.currentItem = feedItem;

                      // Breaking here skips the not-found handling, which would not run anyway
                      // since feedItem is non-null.
                      if (isFinishing()) {
                        break;
                      }
                      // Notifications may arrive off the UI thread, so views are built inside
                      // runOnUiThread, and finishing is checked again there.
                      flipboardManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                          if (isFinishing()) {
                            return;
                          }

                          // Albums open through the social helper's detail path and this activity
                          // closes.
                          if (feedItem.isAlbum()) {
                            SocialHelper.openItemDetail(feedItem, DetailActivity.this, navSource);
                            DetailActivity.this.finish();
                          } else {
                            FlippableChild child = createChild(feedItem);
                            updateOrientation();

                            // Only magazine pages get a flip container here, with a single
                            // subscription that counts flips. Other types become the content view
                            // directly, and neither case loads neighbours.
                            if (child instanceof FlipmagDetailView) {
                              flipViews = new FlipTransitionViews(DetailActivity.this, FlipboardApplication.instance.createFlipParams()) {
                                @Override
                                protected final void updateTextures() {
                                }

                                @Override
                                protected int getDesiredNumberOfTextures() {
                                  return 4;
                                }

                                @Override
                                protected final boolean allowOverflip() {
                                  return false;
                                }

                                @Override
                                protected int getCancelDistance() {
                                  return minFlipDistance;
                                }
                              };
                              Observable observable = flipViews.eventBus
                                  .events(new FlipUtil.Message[]{FlipUtil.Message.FLIP_WILL_COMPLETE})
                                  .compose(BindTransformer.bindActivity(DetailActivity.this))
                                  .doOnNext(new Action1<FlipUtil.FlipEvent>() {
                                    @Override
                                    public void call(FlipUtil.FlipEvent event) {
                                      flipsSinceItem++;
                                    }
                                  });
                              // Subscribing with an empty onError keeps stream errors from being
                              // rethrown.
                              observable.subscribe(new SubscriberAdapter<FlipUtil.FlipEvent>() {
                                @Override
                                public void onError(Throwable e) {
                                }
                              });
                              flipViews.setShouldHaveFlipToRefresh(false);
                              flipViews.addFlippableView(-1, child, null);
                              pagesAdded++;
                              setFlipTransition(flipViews);
                              setContentView(flipViews);
                            } else {
                              setContentView(child.getView());
                            }
                          }
                        }
                      });
                    }
                  } else {
                    Log.mainLog.warn("Section has no items in detailview");
                  }
                  if (feedItem == null) {
                    // Example: with the item deep in the feed, each END_UPDATE that lacks it
                    // schedules fetchMore 50 ms later. This continues until it is found, the feed
                    // ends, the section is empty, or 40 updates have passed.
                    if (section.hasItems() && updateCount < 40 && !section.isEndOfFeed()) {
                      // keep loading until the item shows up
                      waitingForSection = true;
                      section.addObserver(this);
                      flipboardManager.postDelayed(50, new Runnable() {
                        @Override
                        public void run() {
                          section.fetchMore(true, (String) null, (Bundle) null);
                        }
                      });
                      break;
                    }
                    // Giving up turns the loading page's spinner off so it shows its no-content
                    // state.
                    Log.mainLog.warn("DetailView is null after section load, showing no-content view instead");
                    if (!isFinishing()) {
                      flipboardManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                          if (loadingMorePage != null) {
                            // the current item doesn't exist, so replace the spinner with the no content view
                            LoadingMorePage page = loadingMorePage;
                            page.noContentView.setLoading(false);
                            page.noContentView.findViewById(R.id.discover_friends_button).setVisibility(View.GONE);
                          }
                        }
                      });
                    }
                  }
                  break;
                case IN_PROGRESS:
                  flipboardManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      // Only an argument of Boolean.TRUE shows the spinner again. A null or false
                      // argument is ignored.
                      boolean showLoading = Boolean.TRUE.equals(argument);
                      if (loadingMorePage != null && showLoading) {
                        loadingMorePage.showLoadingIndicator();
                      }
                    }
                  });
                  break;
                default:
                  break;
              }
            }
          });
          // The fetch starts after the observer is registered, so its END_UPDATE reaches the
          // observer.
          section.fetch(true, (Callback) null, (Bundle) null);

          loadingMorePage = new LoadingMorePage(this);
          loadingMorePage.showLoadingIndicator();
          detailView = new FlippableChildWrapper(loadingMorePage);
          singleView = true;
        }
      } else if (currentItem == null) {
        // nothing to show
      } else {
        // createChild may set flipmagShown, so it must run before the check below. A magazine item
        // keeps a flip container even when there are no item ids.
        detailView = createChild(currentItem);
        MeteringHelper.recordRead(this, currentItem);
        if (itemIds.isEmpty() && !flipmagShown) {
          singleView = true;
        }
      }
    }

    // No page and nothing pending: the event is logged as unwanted and the activity closes. Widget
    // launches go to the parent screen instead.
    if (detailView == null && !waitingForSection) {
      Log.mainLog.debug("exiting, can't find a fitting detailview");
      FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "DetailActivity_item_null");
      if (fromWidget) {
        finishToParent();
      } else {
        finish();
      }
    } else {
      if (!singleView) {
        // The anonymous subclass keeps 4 textures, disables overflip, and uses minFlipDistance as
        // the cancel distance.
        flipViews = new FlipTransitionViews(this, FlipboardApplication.instance.createFlipParams()) {
          @Override
          protected final void updateTextures() {
          }

          @Override
          protected int getDesiredNumberOfTextures() {
            return 4;
          }

          @Override
          protected final boolean allowOverflip() {
            return false;
          }

          @Override
          protected int getCancelDistance() {
            return minFlipDistance;
          }
        };
        flipViews.setShouldHaveFlipToRefresh(false);
        // Both flip messages are delivered on the main thread to the two handlers. The
        // subscription is tied to the activity's lifecycle.
        flipViews.eventBus.events(new FlipUtil.Message[]{FlipUtil.Message.FLIP_WILL_COMPLETE, FlipUtil.Message.FLIP_FINISHED})
            .compose(BindTransformer.bindActivity(this))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(new Action1<FlipUtil.FlipEvent>() {

              @Override
              public void call(FlipUtil.FlipEvent e) {
                if (e.message == FlipUtil.Message.FLIP_WILL_COMPLETE) {
                  onFlipWillComplete(e.direction);
                } else if (e.message == FlipUtil.Message.FLIP_FINISHED) {
                  onFlipFinished(e.direction);
                }
              }
            }).subscribe();
        // Index -1 is the same value loadMoreItems uses for the NEXT end, so the first page is
        // appended to the empty container.
        flipViews.addFlippableView(-1, detailView, null);

        setFlipTransition(flipViews);

        // show more stories from the item's section after the current article ends
        if (FlipboardApplication.instance.isPhoneMode()) {
          final FeedSectionLink moreStories = currentItem.getMoreStoriesSectionLink();
          if (moreStories != null && !TextUtils.isEmpty(moreStories.remoteid)) {
            Section endCardSection = FlipboardManager.instance.user.findSection(moreStories.remoteid);
            if (endCardSection == null) {
              endCardSection = new Section(moreStories);
              FlipboardManager.instance.user.addTransientSection(endCardSection);
            }
            // The observer detaches on any end message. Only END_UPDATE, while the activity is
            // still alive, builds an end card.
            endCardSection.addObserver(new Observer<Section, Section$Message, Object>() {
              @Override
              public final void onNotify(Section observable, Section$Message message, Object argument) {
                final Section loadedSection = observable;
                if (message.isEndMessage()) {
                  loadedSection.removeObserver(this);
                }
                if (message == Section$Message.END_UPDATE && !isFinishing()) {
                  View view = flipViews.getCurrentView().getChild();
                  Observable<List<FeedItem>> observable2;

                  // A magazine page re-emits the section's items each time its page-load
                  // observable fires. Other pages emit the items once, straight away.
                  if (view instanceof FlipmagDetailView) {
                    observable2 = ((FlipmagDetailView) view).getPageLoadObservable().map(new Func1<Object, List<FeedItem>>() {
                      @Override
                      public List<FeedItem> call(Object listChangeEvent) {
                        return loadedSection.items;
                      }
                    });
                  } else {
                    observable2 = Observable.just(loadedSection.items);
                  }

                  // Stages: a non-empty list, then its first group item, then a group with
                  // children, then at most five picked posts, and at least three of them are
                  // needed to continue.
                  Observable<Pair<CharSequence, List<FeedItem>>> endCardObservable =
                      observable2.compose(BindTransformer.bindActivity(DetailActivity.this)).filter(new Func1<List<FeedItem>, Boolean>() {
                        @Override
                        public Boolean call(List<FeedItem> items) {
                          return items != null && !items.isEmpty();
                        }
                      }).map(new Func1<List<FeedItem>, FeedItem>() {
                        @Override
                        public FeedItem call(List<FeedItem> items) {
                          for (FeedItem item : items) {
                            if (item.isGroup()) {
                              return item;
                            }
                          }
                          return null;
                        }
                      }).filter(new Func1<FeedItem, Boolean>() {
                        @Override
                        public Boolean call(FeedItem item) {
                          return item != null && item.items != null && !item.items.isEmpty();
                        }
                      }).map(new Func1<FeedItem, Pair<CharSequence, List<FeedItem>>>() {
                        @Override
                        public Pair<CharSequence, List<FeedItem>> call(FeedItem section) {
                          List<FeedItem> sectionItems = section.items;
                          List<FeedItem> endcardItems = new ArrayList<>();
                          // Example: if the linked item is found among ten eligible posts, it plus
                          // four posts gives five. With no match and only two unmuted posts, the
                          // pair is later filtered out.
                          int itemsLeft = 5;

                          final User user = FlipboardManager.instance.user;
                          // The section's remote id is the key passed to the user's mute check for
                          // each candidate post.
                          final String adKey = loadedSection.tocSection.remoteid;
                          // add the item matching the more stories link first
                          FeedItem currentItem = ItemDisplayUtil.findMatchingItem(moreStories.remoteid, sectionItems);
                          if (currentItem != null) {
                            endcardItems.add(currentItem);
                            itemsLeft--;
                          }

                          for (FeedItem nextItem : sectionItems) {
                            if (itemsLeft <= 0) {
                              break;
                            }
                            if (nextItem != currentItem && nextItem.isPost() && !user.isItemMuted(nextItem, adKey)) {
                              endcardItems.add(nextItem);
                              itemsLeft--;
                            }
                          }

                          return new Pair<CharSequence, List<FeedItem>>(section.title, endcardItems);
                        }
                      }).filter(new Func1<Pair<CharSequence, List<FeedItem>>, Boolean>() {
                        @Override
                        public Boolean call(Pair<CharSequence, List<FeedItem>> titleItemsPair) {
                          return titleItemsPair.second.size() > 2; // require 3 posts for an end card
                        }
                      })
                      .observeOn(AndroidSchedulers.mainThread());

                  endCardObservable.subscribe(new SubscriberAdapter<Pair<CharSequence, List<FeedItem>>>() {
                    @Override
                    public void onNext(Pair<CharSequence, List<FeedItem>> titleAndItems) {
                      // This runs on the main thread and appends the end card after the existing
                      // pages. A magazine view's page count is raised so its pager accounts for
                      // the extra page.
                      SimplePostItemList simplePostItemList = SimplePostItemList.create(DetailActivity.this, titleAndItems.first, titleAndItems.second,
                          loadedSection, currentItem, "partner_end_card");
                      flipViews.addViewContainer(simplePostItemList);
                      View currentView = flipViews.getCurrentView().getChild();
                      if (currentView instanceof FlipmagDetailView) {
                        ((FlipmagDetailView) currentView).bridge.incrementPageCount();
                      }
                      endCardAdded = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                  });
                }
              }
            });
            // The fetch starts only after the observer above is attached.
            endCardSection.fetch(true, (Callback) null, (Bundle) null);
          }
        }
        // Counts the initial page. The delayed call then tries to add one neighbour at each end.
        pagesAdded++;
        FlipboardManager.instance.postDelayed(300L, new Runnable() {
          @Override
          public void run() {
            loadMoreItems(FlipUtil.Direction.NEXT);
            loadMoreItems(FlipUtil.Direction.PREVIOUS);
          }
        });
        setContentView(flipViews);
      } else {
        currentChild = detailView;
        if (detailView != null) {
          setContentView(detailView.getView());
        }
      }

      // Ad handling needs both an item and the flip container. The first updateAds runs on a
      // computation thread with refresh true.
      if (feedItem != null && flipViews != null) {
        final int currentViewIndex = flipViews.getCurrentViewIndex();

        // Get the ads for the initial view on a background thread
        Observable.just((Object) null).compose(BindTransformer.bindActivity(this))
                .observeOn(Schedulers.computation()).doOnNext(new Action1<Object>() {
                  @Override
                  public void call(Object o) {
                    updateAds(currentViewIndex, true);
                  }
        }).subscribe();

        // A computation-thread map does the ad bookkeeping for both messages. Only FLIPS_IDLE
        // passes on to maybeInsertAd on the main thread.
        flipViews.eventBus.events(new FlipUtil.Message[]{FlipUtil.Message.FLIPS_IDLE, FlipUtil.Message.FLIP_WILL_COMPLETE})
            .compose(BindTransformer.bindActivity(this))
            .observeOn(Schedulers.computation())
            .map(new Func1<FlipUtil.FlipEvent, FlipUtil.FlipEvent>() {
              @Override
              public FlipUtil.FlipEvent call(FlipUtil.FlipEvent flipEvent) {
                if (flipEvent.flippableView != null) {
                  View view = flipEvent.flippableView.getChild();
                  if (view instanceof FlipmagDetailView) {
                    FlipmagDetailView detailView = (FlipmagDetailView) view;
                    // If no manager exists yet, one is created here using the view index captured
                    // when onCreate ran.
                    if (adManager == null) {
                      updateAds(currentViewIndex, false);
                    }

                    if (flipEvent.message == FlipUtil.Message.FLIPS_IDLE) {
                      int position = detailView.getCurrentPage();
                      // Sticky until submitItemViewed. Example: with 8 pages, landing on position
                      // 7 sets it.
                      flippedToEnd = flippedToEnd || position == detailView.getPageCount() - 1;

                      if (adManager != null) {
                        Ad ad = adsByPage.get(position);
                        adManager.onPageLanded(position, ad, 0, ItemUtil.getAdTarget(currentItem));
                        pagesSinceLastAd = adManager.pagesShown;
                      }
                    } else {
                      // On FLIP_WILL_COMPLETE the page index the flip is heading to is reported to
                      // the ad manager.
                      int index = detailView.getNextViewIndex();
                      if (adManager != null) {
                        adManager.onNavigationAction(index);
                      }
                    }
                  }
                }
                return flipEvent;
              }
            }).filter(new Func1<FlipUtil.FlipEvent, Boolean>() {
          @Override
          public Boolean call(FlipUtil.FlipEvent flipEvent) {
            return flipEvent.message == FlipUtil.Message.FLIPS_IDLE;
          }
        }).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<FlipUtil.FlipEvent>() {
          @Override
          public void call(FlipUtil.FlipEvent flipEvent) {
            maybeInsertAd();
          }
        }).subscribe();
      }

      if (!FlipboardUtil.isOfflineMode() && NetworkManager.instance.isOnline()) {
        onNetworkAvailable();
      }
      HappyUser.onDetailOpened();
    }
  }

  /**
   * Posts the section's remote id and the item id on SectionFragment's snapshot bus. It runs in TV
   * mode only when opened from a section fragment.
   */
  private static void postSnapshotMessage(Section section, FeedItem item) {
    SectionFragment.DetailActivitySnapshotMessage message =
        new SectionFragment.DetailActivitySnapshotMessage(section.tocSection.remoteid, item.id);
    SectionFragment.detailSnapshotBus.post(message);
  }

  /**
   * Must run on the main thread and does nothing while a flip is running. It asks the manager for
   * an ad for the current magazine page. With no asset, it falls back to an unseen native video
   * ad.
   */
  final void maybeInsertAd() {
    FlipboardUtil.assertOnMainThread("tryInsertAdPage");
    if (flipViews.getRunningFlips() == 0) {
      final View child = flipViews.getCurrentView().getChild();
      if (child instanceof FlipmagDetailView) {
        final FlipmagDetailView flipmagView = (FlipmagDetailView) child;
        int currentPage = flipmagView.getCurrentPage();
        final FLAdManager$AdAsset asset = adManager.nextAdToPlace(currentPage, null, ItemUtil.getAdTarget(currentItem));
        if (asset != null && asset.asset != null) {
          final int page = asset.ad.getPage();
          int pageCount = flipmagView.getPageCount();
          // With an end card present, an ad page at or past the page count is skipped. Without
          // one, any page from the manager is accepted.
          if (!endCardAdded || page < pageCount) {
            String url = asset.asset.url;
            // A null download result throws, routing to onError, which discards the ad for that
            // page. An asset with no URL completes at once.
            Observable observable = url != null
                ? Download.download(url).observeOn(AndroidSchedulers.mainThread()).compose(BindTransformer.bindActivity(this))
                .doOnNext(new Action1() {
                  @Override
                  public void call(Object o) {
                    if ((Pair) o == null) {
                      throw new RuntimeException("unsuccessful download of ad");
                    }
                  }
                }) : Observable.just((Object) null);
            observable.subscribe(new SubscriberAdapter<Pair<byte[], String>>() {
              @Override
              public void onCompleted() {
                // The ad is recorded before its page is added, so later onPageLanded lookups find
                // it. Sizing falls back to the screen size while the child has not been laid out.
                adsByPage.put(page, asset.ad);
                AdItemView adView = (AdItemView) View.inflate(DetailActivity.this, R.layout.item_ad, null);
                if (child.getWidth() > 0 && child.getHeight() > 0) {
                  adView.setAdAsset(asset, child.getWidth(), child.getHeight(), "detail");
                } else {
                  Point size = FLAdManager.getScreenSize();
                  adView.setAdAsset(asset, size.x, size.y, "detail");
                }
                adView.setVideoInfo(asset.ad);
                adView.setItem(section, currentItem);
                flipmagView.addAdPage(page, adView);
              }

              @Override
              public void onError(Throwable e) {
                FLAdManager.log.warn("%-E", e);
                adManager.discardAd(page, true);
              }
            });
          }
        } else {
          Ad videoAd = adManager.unseenNativeAd;
          if (videoAd != null) {
            // Example: last ad on page 3, min_pages_before_shown 4, current page 5: adPage =
            // max(7, 6) = 7, which is above 6, so nothing is placed. At current page 7, adPage =
            // max(7, 8) = 8 and the ad goes on page 8.
            int lastAdPage = adsByPage.size() > 0 ? adsByPage.keyAt(adsByPage.size() - 1) : 0;
            int nextPage = flipmagView.getCurrentPage() + 1;
            int adPage = Math.max(lastAdPage + videoAd.min_pages_before_shown, nextPage);
            if (adPage < flipmagView.getPageCount() && adPage <= nextPage && videoAd.item != null && videoAd.item.isPromotedVideo()) {
              adsByPage.put(adPage, videoAd);
              VideoAdItemView videoAdView = (VideoAdItemView) LayoutInflater.from(this)
                  .inflate(R.layout.item_video_ad, flipmagView, false);
              videoAdView.setItem(section, videoAd.item);
              flipmagView.addAdPage(adPage, videoAdView);
              // Clearing the field stops the same video ad from being placed again.
              adManager.unseenNativeAd = null;
            }
          }
        }
      }
    }
  }

  /**
   * Checks the image URL, then inline HTML, then the URL to open, in that order. The first key
   * found decides the page.
   */
  private FlippableChild createChildFromBundle(Bundle bundle) {
    FrameLayout layout = null;
    if (bundle.containsKey("detail_image_url")) {
      // Image pages turn swipe-back off and close on a confirmed single tap, like image pages
      // built by createChild.
      swipeBackEnabled = false;
      imageUrl = bundle.getString("detail_image_url");
      ImageDetailView imageView = new ImageDetailView(this, imageUrl);
      layout = imageView;
      imageView.setOnSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
        @Override
        public final void onSingleTapConfirmed() {
          finish();
        }
      });
      useSlideTransition = true;
    } else if (bundle.containsKey("flipmag_show_html")) {
      webDetailView = new WebDetailView(this);
      layout = webDetailView;
      String html = bundle.getString("flipmag_show_html");
      webDetailView.webView.loadData(html, "text/html", "utf-8");
    } else if (bundle.containsKey("detail_open_url")) {
      webDetailView = new WebDetailView(this);
      layout = webDetailView;
      String url = bundle.getString("detail_open_url");
      // One extra, defaulting to true, drives both the wide-viewport and overview-mode settings.
      boolean useWideViewPort = bundle.getBoolean("use_wide_viewport", true);
      webDetailView.webView.getSettings().setUseWideViewPort(useWideViewPort);
      webDetailView.webView.getSettings().setLoadWithOverviewMode(useWideViewPort);
      webDetailView.loadUrl(url);
    }
    return new FlippableChildWrapper(layout);
  }

  private static void markItemRead(FeedItem item, Section section) {
    // Only a readable item that is not yet read is marked.
    if (item != null && item.canRead && !item.isRead) {
      FlipboardManager.instance.markItemRead(section, item);
      FlipboardManager.instance.markItemRead(section, (FeedItem) null);
    }
  }

  public static void logItemEnter(FeedItem item, Section section, String navFrom) {
    if (item != null) {
      UsageHelper.createEvent(UsageEvent.EventCategory.item, UsageEvent.EventAction.enter, section, item, null)
          .set(UsageEvent.CommonEventData.nav_from, navFrom).submit();
    }
  }

  /**
   * Flip count and nav source are always set. Success, time and page number are added only when
   * true or positive.
   */
  public static void logItemViewed(FeedItem item, Section section, boolean success, int flipCount, int pageCount, long timeSpent, String navFrom) {
    if (item != null) {
      UsageEvent event = UsageHelper.createEvent(UsageEvent.EventCategory.item, UsageEvent.EventAction.viewed, section,
          item, null);
      if (success) {
        event.set(UsageEvent.CommonEventData.success, Integer.valueOf(1));
      }
      event.set(UsageEvent.CommonEventData.flip_count, Integer.valueOf(flipCount))
          .set(UsageEvent.CommonEventData.nav_from, navFrom);
      if (timeSpent > 0L) {
        event.set(UsageEvent.CommonEventData.time_spent, Long.valueOf(timeSpent));
      }
      if (pageCount > 0) {
        event.set(UsageEvent.CommonEventData.page_num, Integer.valueOf(pageCount));
      }
      event.submit();
    }
  }

  private void submitItemViewed(FeedItem item, View view) {
    if (item != null) {
      int pageCount = view instanceof FlipmagDetailView ? ((FlipmagDetailView) view).getPageCount() : 0;
      // Example: 20,000 ms from earlier sessions plus 5,000 ms since viewStartTime gives 25,000
      // ms. Values above 12 hours or below zero are logged and sent as 0.
      long timeSpent = activeTimeAccum + SystemClock.elapsedRealtime() - viewStartTime;
      // more than 12 hours or negative can't be accurate
      if (timeSpent > 43200000L || timeSpent < 0L) {
        Log.mainLog.warn("time_spent on item_viewed event is too high/low to be accurate");
        FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "invalid_time_spent_on_item_viewed");
        timeSpent = 0L;
      }
      logItemViewed(item, section, flippedToEnd, flipsSinceItem, pageCount, timeSpent, navSource);
      // Counters reset here so the next item starts fresh. Callers pass the item being left before
      // any new item is timed.
      flippedToEnd = false;
      flipsSinceItem = 1;
      activeTimeAccum = 0L;
      viewStartTime = SystemClock.elapsedRealtime();
    }
  }

  /**
   * A tablet social bar, when the layout has one, takes precedence and the method returns after
   * setting it up. Otherwise the plain toolbar is configured.
   */
  public static void setupSocialBar(View view, FeedItem item, DetailActivity activity) {
    if (item != null && item.id != null && view.findViewById(R.id.social_bar) != null) {
      SocialBarTablet socialBar = (SocialBarTablet) view.findViewById(R.id.social_bar);
      socialBar.setVisibility(View.VISIBLE);
      Section activitySection = activity.section;
      String id = item.id;
      activitySection.getItemsOrLoad();
      // find the group that contains the item
      FeedItem parentItem = null;
      // Searches the section's groups for one whose children include this item id. Only an album
      // parent then replaces the item shown in the bar.
      findParent:
      for (FeedItem sectionItem : activitySection.items) {
        if (sectionItem.items == null || sectionItem.items.isEmpty()) {
          continue;
        }
        for (FeedItem childItem : sectionItem.items) {
          if (childItem.id != null && childItem.id.equals(id)) {
            parentItem = sectionItem;
            break findParent;
          }
        }
      }
      if (parentItem != null && parentItem.isAlbum()) {
        item = parentItem;
      }
      Section barSection = activity.section;
      socialBar.item = item;
      socialBar.primaryItem = item.getPrimaryItem();
      // The bar binds to the primary item's original when one exists.
      socialBar.primaryItem = socialBar.primaryItem.original != null ? socialBar.primaryItem.original : socialBar.primaryItem;
      socialBar.section = barSection;
      // Items with no social context and not from the reader feed use the config service named by
      // the fixed key. The rest use the primary item's own service.
      if (!item.hasSocialContext() && !item.isGoogleReaderItem()) {
        socialBar.service = FlipboardManager.instance.getConfigService("flipboard");
      } else {
        socialBar.service = FlipboardManager.instance.getConfigService(socialBar.primaryItem.service);
      }
      socialBar.primaryItem.addObserver(socialBar);
      socialBar.originalItem = socialBar.primaryItem.getOriginal();
      socialBar.originalItem.addObserver(socialBar);
      socialBar.bindViews(socialBar);
      socialBar.toolbar = (FLToolbar) socialBar.findViewById(R.id.toolbar);
      socialBar.toolbar.setNavigationOptions(false, false);
      FeedItem original = socialBar.item.getPrimaryItem().getOriginal();
      socialBar.toolbar.setupSocialMenu(socialBar.section, original, true, socialBar.item, "detail");
      FeedActivity context = (FeedActivity) socialBar.getContext();
      FeedActivity.bindToolbar(socialBar.toolbar, socialBar.item, socialBar.section, context);
      if (activity.launchedBySstream && activity.originSection != null) {
        socialBar.toolbar.addSectionButton(activity.originSection, activity.navSource, activity.flipboardButtonTitle);
      }
      return;
    }
    if (view.findViewById(R.id.toolbar) != null) {
      FLToolbar toolbar = (FLToolbar) view.findViewById(R.id.toolbar);
      Menu menu = toolbar.getMenu();
      if (activity.feedItem != null) {
        setupToolbar(toolbar, activity);
      } else if (activity.imageUrl != null) {
        menu.add(0, R.id.menu_save_image_url, 0, R.string.save_image);
        final DetailActivity detailActivity = activity;
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
          @Override
          public final boolean onMenuItemClick(MenuItem menuItem) {
            boolean handled;
            if (menuItem.getItemId() == R.id.menu_save_image_url) {
              FeedItem imageItem = new FeedItem("synthetic-client-unknown-item-type");
              imageItem.image = new Image();
              imageItem.image.largeURL = detailActivity.imageUrl;
              imageItem.sourceURL = detailActivity.imageUrl;
              imageItem.image.largeURL = detailActivity.imageUrl;
              ImageSave.saveImage(detailActivity, imageItem, detailActivity.section);
              handled = true;
            } else {
              handled = false;
            }
            return handled;
          }
        });
      }
      if (activity.launchedBySstream && activity.originSection != null) {
        toolbar.addSectionButton(activity.originSection, activity.navSource, activity.flipboardButtonTitle);
      }
    }
  }

  /**
   * Configures the toolbar from feedItem's primary item when one exists, tints the icons, and
   * always returns true.
   */
  public static boolean setupToolbar(FLToolbar toolbar, DetailActivity activity) {
    if (activity.feedItem != null) {
      FeedItem primaryItem = activity.feedItem.getPrimaryItem();
      toolbar.setupSocialMenu(activity.section, primaryItem, primaryItem.canReply, activity.feedItem, "detail");
      bindToolbar(toolbar, activity.feedItem, activity.section, activity);
    }
    toolbar.tintMenuIcons();
    return true;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    int flips = this.flipCount;
    if (flipViews != null) {
      // The item id is saved only with a flip container. The JSON copy is saved whenever there is
      // a current item, so onCreate can restore it after it leaves the section.
      if (currentItem != null && currentItem.id != null) {
        outState.putString(EXTRA_CURRENT_ITEM, currentItem.id);
      }
      flips += flipViews.flipsPerformed;
    }
    if (currentItem != null) {
      outState.putString("state_item_json", JsonSerializationWrapper.toJson(currentItem));
    }
    outState.putInt("extra_flipcount", flips);
  }

  /**
   * Tries a magazine page first, then image, video, RSS text, and finally a web page. It returns
   * null for a null item, or when RSS text has no template and the source opens outside while this
   * activity finishes.
   */
  final FlippableChild createChild(FeedItem nextDetailItem) {
    String partnerId = null;
    FlippableChild detailView = null;
    if (nextDetailItem != null) {
      MeteringHelper.AccessType accessType = MeteringHelper.getAccessType(this, nextDetailItem);
      // A config flag can switch magazine pages off on one exact SDK and preview combination. The
      // item then falls through to the other page types.
      boolean flipmagDisabled = Build.VERSION.SDK_INT == 23 && Build.VERSION.PREVIEW_SDK_INT == 2
          && FlipboardManager.instance.getConfig().DisableFlipmagOnAndroidN;
      if (!flipmagDisabled && nextDetailItem.sourceMagazineURL != null
          && accessType != MeteringHelper.AccessType.NONE) {
        if (section != null) {
          partnerId = section.meta.partnerId;
        }
        // A stored preference selects Flipmag2DetailView. Only the older magazine view sets
        // flipmagShown.
        if (!FlipboardManager.instance.sharedPreferences.getBoolean("flipmag2_enabled", false)) {
          FlipmagDetailView flipmagView = new FlipmagDetailView(this, nextDetailItem, partnerId);
          flipmagShown = true;
          detailView = flipmagView;
        } else {
          detailView = new Flipmag2DetailView(this, nextDetailItem);
        }
      } else if (nextDetailItem.isImage()) {
        swipeBackEnabled = false;
        // In TV mode with item ids, images use the tablet layout, which has no tap-to-close.
        if (FlipboardApplication.instance.tvMode && itemIds != null && !itemIds.isEmpty()) {
          ImageDetailTabletView imageView = (ImageDetailTabletView) View.inflate(this, R.layout.image_detail_tablet_view, null);
          imageView.setItem(nextDetailItem);
          detailView = new FlippableChildWrapper(imageView);
        } else {
          ImageDetailView imageView = new ImageDetailView(this, nextDetailItem);
          imageView.setOnSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
            @Override
            public final void onSingleTapConfirmed() {
              finish();
            }
          });
          detailView = new FlippableChildWrapper(imageView);
          useSlideTransition = true;
        }
      } else if (nextDetailItem.isVideo()) {
        VideoDetailView videoView = (VideoDetailView) View.inflate(this, R.layout.video_detail_view, null);
        videoView.setItem(nextDetailItem);
        detailView = new FlippableChildWrapper(videoView);
      } else if (nextDetailItem.rssText != null && nextDetailItem.rssBaseURL != null) {
        // A stored preference overrides the configured template URL. With neither, RSS text cannot
        // be rendered.
        if (flipboardManager.sharedPreferences.getString("override_rss_html", flipboardManager.getConfig().FeedTemplateHTMLURLString) == null) {
          // no template to render the rss text, open the source instead
          Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(nextDetailItem.sourceURL));
          if (AndroidUtil.canHandleIntent(this, intent)) {
            startActivity(intent);
          } else {
            FlipboardUtil.openUrl(this, nextDetailItem.sourceURL, nextDetailItem.sectionID);
          }
          finish();
        } else {
          detailView = new FlippableChildWrapper(new RssDetailView(this, nextDetailItem));
        }
      } else {
        webDetailView = new WebDetailView(this, nextDetailItem);
        detailView = new FlippableChildWrapper(webDetailView);
      }
    }
    return detailView;
  }

  /**
   * Returns null when there is no container or the current index is past the last page.
   */
  private View getCurrentPageView() {
    return flipViews != null && flipViews.getCurrentViewIndex() < flipViews.getNumberOfPages()
        ? flipViews.getChildViewAt(flipViews.getCurrentViewIndex()) : null;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    refreshLayout();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The observer is removed and every ad discarded (-1) before the manager is released.
    if (adManager != null) {
      if (adObserver != null) {
        adManager.removeObserver(adObserver);
        adObserver = null;
      }
      adManager.discardAd(-1, false);
    }
    View currentView;
    if (flipViews != null) {
      int width = flipViews.getWidth();
      int height = flipViews.getHeight();
      if (width > 0 && height > 0) {
        UsageEvent event = UsageHelper.createSizeEvent(width, height, "detail");
        if (event != null) {
          event.submit();
        }
      }
      int currentViewIndex = flipViews.getCurrentViewIndex();
      if (flipViews.getNumberOfPages() > currentViewIndex) {
        currentView = flipViews.getChildViewAt(currentViewIndex);
      } else {
        currentView = null;
      }
    } else {
      currentView = null;
    }
    // The final item_viewed event covers whichever page was current, or a null view in single-view
    // mode.
    submitItemViewed(currentItem, currentView);
    String usageType;
    if (termsOpened) {
      usageType = "tos";
    } else if (privacyPolicyOpened) {
      usageType = "privacy_policy";
    } else if (forgetPasswordOpened) {
      usageType = "forget_username_pwd";
    } else {
      usageType = null;
    }
    if (usageType != null) {
      UsageEvent.create(UsageEvent.EventAction.exit, UsageEvent.EventCategory.firstlaunch)
          .set(UsageEvent.CommonEventData.type, usageType).submit();
    }
    if (webDetailView != null && webDetailView.getWebView() != null) {
      // Loading a blank page stops whatever the web view was still doing.
      webDetailView.getWebView().loadUrl("about:blank");
    }
    if (backgroundBitmap != null) {
      backgroundBitmap = null;
    }
  }

  @Override
  public void finish() {
    Intent result = new Intent();
    // Adds 1 for this screen. Example: flipCount 2 with 5 flips performed gives 8.
    int flips = flipCount + 1;
    result.putExtra("usage_intent_extra_flipcount", flipViews != null ? flips + flipViews.flipsPerformed : flips);
    // The item id is returned only when item ids were supplied, so the caller can match the item
    // the user ended on.
    if (itemIds != null && !itemIds.isEmpty() && currentItem != null && currentItem.id != null) {
      result.putExtra("extra_result_item_id", currentItem.id);
    }
    long activeTime = activeTimeMillis;
    // Example: 10,000 ms banked, 4,000 ms since activeStartMillis, and 2,000 ms from children
    // gives 16,000 ms.
    result.putExtra("extra_result_active_time",
        (activeStartMillis > 0L ? activeTime + (System.currentTimeMillis() - activeStartMillis) : activeTime) + extraActiveTime);
    if (getCurrentPageView() instanceof FlipmagDetailView) {
      result.putExtra("extra_result_is_flipmag", true);
    }
    result.putExtra("pages_since_last_ad", pagesSinceLastAd);
    setResult(3, result);
    super.finish();
    // The exit animation must be overridden right after super.finish to take effect.
    if (useSlideTransition) {
      overridePendingTransition(0, R.anim.detail_exit);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (data != null) {
      Bundle extras = data.getExtras();
      if (extras != null) {
        // Time and flips reported by a child detail or player activity are added to this
        // activity's own.
        extraActiveTime += extras.getLong("extra_result_active_time", 0L);
        flipCount = extras.getInt("usage_intent_extra_flipcount", 0) + flipCount;
      }
    }
  }

  @Override
  protected final String getCurrentUrl() {
    return currentItem != null && currentItem.article != null && currentItem.article.url != null
        ? currentItem.article.url : super.getCurrentUrl();
  }

  @Override
  public boolean onTrackballEvent(MotionEvent event) {
    // Trackball events are consumed here and never reach views.
    return true;
  }

  @Override
  public boolean dispatchTrackballEvent(MotionEvent event) {
    return true;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    boolean handled = false;
    // In TV mode with flip pages, a two-finger pinch shrinks the page and can close it. Elsewhere
    // a web page allows swipe-back only at its left edge or during multi-finger touches.
    if (FlipboardApplication.instance.tvMode && !singleView) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        pointerCountMax = event.getPointerCount();
      } else {
        pointerCountMax = Math.max(event.getPointerCount(), pointerCountMax);
      }
      int action = event.getAction();
      if (event.getPointerCount() == 2) {
        // pinching the page in closes the activity
        float dx = Math.abs(event.getX(0) - event.getX(1));
        float dy = Math.abs(event.getY(0) - event.getY(1));
        double dxSquared = Math.pow(dx, 2.0);
        double distance = Math.sqrt(Math.pow(dy, 2.0) + dxSquared);
        ViewGroup contentView = (ViewGroup) getContentView();
        if (contentView == null || contentView.getChildCount() == 0) {
          return handled;
        }
        View firstChild = contentView.getChildAt(0);
        if (openedFromSectionFragment && backgroundBitmap != null) {
          contentView.setBackgroundDrawable(new BitmapDrawable(getResources(), backgroundBitmap));
        }
        if (pinchStartDistance > 0.0) {
          // Example: start distance 400 px and current 300 px gives scale 0.75. Spreading further
          // clamps at 1.
          float scale = Math.min(1.0F, (float) (distance / pinchStartDistance));
          firstChild.setScaleX(scale);
          firstChild.setScaleY(scale);
        }
        // A first touch or a second finger down resets the start distance that the scale and the
        // close test are measured against.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_2_DOWN) {
          pinchStartDistance = distance;
        }
        // This is true for ACTION_UP, and for any action whose low bits include 6, such as
        // ACTION_POINTER_UP. The start distance is cleared afterwards, so the next pinch measures
        // from its own start.
        if (action == MotionEvent.ACTION_UP || (action & 6) == 6) {
          // Close when fingers end no farther than 110% of the start distance. Example: start 400
          // px, release at 430 px closes, at 450 px does not.
          if (pinchStartDistance > 0.0 && distance <= pinchStartDistance * 1.1 && pointerCountMax == 2) {
            if (openedInternally) {
              useSlideTransition = true;
              finish();
            } else {
              finishToParent();
            }
            return true;
          }
          pinchStartDistance = 0.0;
        }
      }
    } else if (webDetailView != null) {
      swipeBackEnabled = webDetailView.getWebView() == null || webDetailView.getWebView().getScrollX() == 0
          || event.getPointerCount() > 1;
    }
    // An IllegalArgumentException from the view tree is logged and the event is reported as
    // unhandled.
    try {
      handled = super.dispatchTouchEvent(event);
    } catch (IllegalArgumentException e) {
      Log.mainLog.warn("%-E", e);
    }
    return handled;
  }

  @Override
  public void startActivity(Intent intent) {
    // browsable flipmag:// links are not started
    if (intent.getAction() == null || !intent.getAction().equals("android.intent.action.VIEW")
        || intent.getCategories() == null
        || !intent.getCategories().contains("android.intent.category.BROWSABLE")
        || intent.getDataString() == null || !intent.getDataString().contains("flipmag://")) {
      super.startActivity(intent);
    }
  }

  public void onFlipFinished(FlipUtil.Direction direction) {
    // Trimming applies only after more than cancelDistance pages were added. A NEXT flip drops the
    // first page when it is not current. A PREVIOUS flip drops the last page when more than
    // pagesPreloadAhead pages lie beyond the current one.
    if (pagesAdded > cancelDistance) {
      detailLog.debug("and even removing one");
      if (direction == FlipUtil.Direction.NEXT) {
        if (flipViews.getCurrentViewIndex() > 0) {
          flipViews.removeFlippableAt(0);
          pagesAdded--;
        }
      } else if (direction == FlipUtil.Direction.PREVIOUS) {
        // Example: 6 pages, index 1, preload 1: 6 - 1 - 1 = 4, which is more than 1, so the last
        // page is removed.
        if (flipViews.getNumberOfPages() - flipViews.getCurrentViewIndex() - 1 > pagesPreloadAhead) {
          flipViews.removeFlippableAt(flipViews.getNumberOfPages() - 1);
          pagesAdded--;
        }
      }
    }

    final int numberOfPages = flipViews.getNumberOfPages();
    detailLog.info("Number of pages: %d, current index: %d", Integer.valueOf(numberOfPages),
        Integer.valueOf(flipViews.getCurrentViewIndex()));
    if (meteringActive) {
      ArrayList<View> views = new ArrayList<View>(numberOfPages);
      // remove interstitials whose read count is out of date
      for (int i = 0; i < numberOfPages; i++) {
        View pageView = flipViews.getChildViewAt(i);
        if (pageView instanceof Interstitial) {
          Interstitial interstitial = (Interstitial) pageView;
          if (MeteringHelper.getItemsReadThisPeriod(interstitial.getContext(), interstitial.contentService) != interstitial.readCount) {
            interstitial.setExitPath(MeteringHelper$ExitPath.readArticle);
            views.add(pageView);
          }
        }
      }

      for (View v : views) {
        flipViews.removeFlippable(v);
      }
    }
  }

  /**
   * Called before a flip lands. It compares the target page's item with currentItem and counts a
   * flip on the same item. Otherwise it switches items and logs. Only then does it check whether a
   * neighbour must be loaded at that edge.
   */
  public final void onFlipWillComplete(final FlipUtil.Direction direction) {
    if (flipViews != null) {
      View view = getCurrentPageView();
      FeedItem pageItem;
      if (view != null && view instanceof DetailView) {
        pageItem = ((DetailView) view).getItem();
      } else {
        pageItem = null;
      }
      boolean sameItem;
      if (pageItem != null) {
        if (pageItem.equals(this.currentItem)) {
          flipsSinceItem++;
          sameItem = true;
        } else {
          FeedItem previousItem = this.currentItem;
          // currentItem switches before logging, so previousItem keeps the item being left for
          // submitItemViewed.
          this.currentItem = ItemUtil.unwrapActivityItem(pageItem);
          final int currentViewIndex = flipViews.getCurrentViewIndex();
          int previousIndex;
          if (direction == FlipUtil.Direction.NEXT) {
            // The page left behind sits one step against the flip direction. The bounds check
            // below yields null when that index does not exist.
            previousIndex = currentViewIndex - 1;
          } else {
            previousIndex = currentViewIndex + 1;
          }
          View previousView = flipViews != null && flipViews.getNumberOfPages() > previousIndex && previousIndex >= 0
              ? flipViews.getChildViewAt(previousIndex) : null;
          markItemRead(this.currentItem, section);
          submitItemViewed(previousItem, previousView);
          navSource = "detail_page_flip";
          logItemEnter(pageItem, section, navSource);
          MeteringHelper.recordRead(this, pageItem);
          // A new item refreshes ads on a computation thread with refresh true, which builds a new
          // manager for it.
          Observable.just((Object) null).compose(BindTransformer.bindActivity(this)).observeOn(Schedulers.computation())
              .doOnNext(new Action1<Object>() {
                @Override
                public void call(Object o) {
                  updateAds(currentViewIndex, true);
                }
              }).subscribe();
          sameItem = false;
        }
      } else {
        sameItem = false;
      }
      // Pages with no item, such as ads or end cards, also lead to the edge check.
      if (!sameItem) {
        int pagesToEdge = flipViews.getCurrentViewIndex();
        int numberOfPages = flipViews.getNumberOfPages();
        detailLog.info("Number of pages: %d, current index: %d", Integer.valueOf(numberOfPages),
            Integer.valueOf(pagesToEdge));
        if (direction == FlipUtil.Direction.NEXT) {
          pagesToEdge = numberOfPages - pagesToEdge - 1;
        }
        detailLog.info("Direction: %s, pagesToEdge: %d", direction, Integer.valueOf(pagesToEdge));
        // Example: 5 pages at index 4 going NEXT: pagesToEdge 0 is below a preload of 1, so
        // loading runs. At index 3 pagesToEdge is 1, so it does not. PREVIOUS loads only at index
        // 0.
        boolean nearEdge = (direction == FlipUtil.Direction.NEXT && pagesToEdge < pagesPreloadAhead && flipViews.getNumberOfPages() > 0)
            || (direction == FlipUtil.Direction.PREVIOUS && pagesToEdge <= 0);
        if (nearEdge && pagesAdded <= cancelDistance) {
          flipboardManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              loadMoreItems(direction);
            }
          });
        } else {
          detailLog.debug("Not loading more");
        }
      }
    }
  }

  /**
   * Appends (NEXT, index -1) or prepends (PREVIOUS, index 0) the neighbour of the outermost item
   * page. Metered items may get an interstitial or paywall page in its place.
   */
  final void loadMoreItems(FlipUtil.Direction direction) {
    int insertIndex = -1;
    int numberOfPages = flipViews.getNumberOfPages();
    int pageIndex = direction == FlipUtil.Direction.PREVIOUS ? 0 : numberOfPages - 1;
    int itemIndex = -1;
    boolean found = false;
    // find the item of the outermost detail page and take its neighbour in the item list
    while (!found && pageIndex >= 0 && pageIndex < numberOfPages) {
      View view = flipViews.getChildViewAt(pageIndex);
      if (view instanceof RoadBlock) {
        break;
      }
      found = view instanceof DetailView;
      if (found) {
        FeedItem pageItem = ((DetailView) view).getItem();
        int indexOf = itemIds.indexOf(pageItem.id);
        // Example: ids [a, b, c] with b on the last page, NEXT gives index 2, so c is added.
        itemIndex = (direction == FlipUtil.Direction.NEXT ? 1 : -1) + indexOf;
      } else if (direction == FlipUtil.Direction.NEXT) {
        pageIndex--;
      } else {
        pageIndex++;
      }
    }
    FeedItem nextItem;
    if (itemIndex >= 0 && itemIndex < itemIds.size()) {
      nextItem = section.findItem(itemIds.get(itemIndex));
    } else {
      nextItem = null;
    }
    if (direction != FlipUtil.Direction.NEXT) {
      insertIndex = 0;
    }
    if (nextItem != null && meteringActive) {
      View view = flipViews.getChildViewAt(flipViews.getCurrentViewIndex());
      // Gates are added only when the current page is not itself an interstitial or paywall. A
      // COUNTED item gets an interstitial and NONE a paywall, and in both cases the item page is
      // not added yet.
      if (!(view instanceof Interstitial) && !(view instanceof RoadBlock)) {
        MeteringHelper.AccessType accessType = MeteringHelper.getAccessType(this, nextItem);
        if (accessType == MeteringHelper.AccessType.COUNTED) {
          Interstitial interstitial = (Interstitial) View.inflate(this, R.layout.detail_interstitial, null);
          String sectionTitle = section.getTitle();
          interstitial.titleView.setText(nextItem.getTitle());
          interstitial.sectionTitleView.setText(sectionTitle);
          interstitial.contentService = nextItem.contentService;
          // dateCreated is in seconds, so it is scaled to milliseconds for the relative-date
          // formatter.
          String date = String.valueOf(TimeUtil.formatRelativeDate(interstitial.getContext(), nextItem.dateCreated * 1000L));
          ConfigService service = FlipboardManager.instance.getConfigService(interstitial.contentService);
          Load.createLoader(interstitial.getContext()).load(service.meteringInterstitialBackgroundUrl).into(interstitial.backgroundView);
          String messageFormat = MeteringHelper.descriptionFormat(service);
          if (messageFormat != null) {
            // The read count shown is stored on the page, so onFlipFinished can detect and remove
            // interstitials whose count has gone stale.
            interstitial.readCount = MeteringHelper.getItemsReadThisPeriod(interstitial.getContext(), interstitial.contentService);
            interstitial.messageView.setText(Format.format(messageFormat, Integer.valueOf(interstitial.readCount),
                Integer.valueOf(service.meteringMaxArticleCountPerSession), service.getName()));
          }
          String subscribeText = Format.format(interstitial.getResources().getString(R.string.roadblock_subscribe_format), service.getName());
          interstitial.subscribeTextView.setText(subscribeText);
          String authorDisplayName = nextItem.getAuthorDisplayName();
          if (authorDisplayName != null) {
            interstitial.bylineView.setText(authorDisplayName + " | " + date.toUpperCase());
          } else {
            interstitial.bylineView.setText(date.toUpperCase());
          }
          Load.createLoader(interstitial.getContext()).load(service.meteringPartnerLogo).into(interstitial.partnerLogoView);
          interstitial.partnerLogoView.setTag(interstitial.contentService);
          flipViews.addFlippableView(insertIndex, new FlippableChildWrapper(interstitial), null);
          nextItem = null;
        } else if (accessType == MeteringHelper.AccessType.NONE) {
          RoadBlock paywallView = (RoadBlock) View.inflate(this, R.layout.page_paywall, null);
          paywallView.setService(nextItem.contentService);
          flipViews.addFlippableView(insertIndex, new FlippableChildWrapper(paywallView), null);
          nextItem = null;
        }
      }
    }
    if (nextItem != null) {
      // Only real item pages increase pagesAdded. Gate pages added above do not count toward
      // cancelDistance.
      flipViews.addFlippableView(insertIndex, createChild(nextItem), null);
      pagesAdded++;
      int pageCount = flipViews.getNumberOfPages();
      if (FlipboardApplication.instance.tvMode && openedFromSectionFragment && currentItem != null) {
        postSnapshotMessage(section, currentItem);
      }
      detailLog.info("Number of pages: %d, current index: %d", Integer.valueOf(pageCount),
          Integer.valueOf(flipViews.getCurrentViewIndex()));
    } else {
      detailLog.debug("No next item");
    }
  }

  @Override
  protected final void updateOrientation() {
    // With a magazine page shown, one manufacturer and model pair is locked to portrait and others
    // defer to the superclass. Without one, the user's rotation is followed.
    if (flipmagShown) {
      if (Build.MANUFACTURER.toLowerCase().contains("amazon") && Build.MODEL.toLowerCase().equals("kftt")) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      } else {
        super.updateOrientation();
      }
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }
  }

  public void onCloseCornerPressed(View view) {
    finishToParent();
  }

  public void onDetailImageClicked(View view) {
    // Items tagged on the view open as follows: images in another detail activity for result, and
    // videos in the embedded player or through VideoUtil. Results come back to onActivityResult.
    if (!FlipboardManager.instance.isBusy() && !FlipboardManager.instance.isBusy() && view.getTag() instanceof FeedItem) {
      FeedItem tag = (FeedItem) view.getTag();
      if (tag.isImage()) {
        startActivityForResult(ActivityUtil.createDetailIntent(this, tag.id, section.tocSection.remoteid, true, false, "detail"), 101);
      } else if (tag.isVideo()) {
        String videoService = tag.videoService;
        if (YouTubeHelper.isAvailable() && videoService != null && videoService.equals("youtube")) {
          // The video id is the "v" query parameter of the site URL, or of the source URL when
          // there is no site URL.
          String videoId = Uri.parse(tag.videoSiteURL != null ? tag.videoSiteURL : tag.sourceURL)
              .getQueryParameter("v");
          Intent intent = new Intent(this, YouTubePlayerActivity.class);
          intent.putExtra("youtube_video_id", videoId);
          intent.putExtra("extra_current_item", tag.id);
          intent.putExtra("sid", section.tocSection.remoteid);
          intent.putExtra("fromInsideitem", true);
          YouTubeHelper.log.debug("starting youtube player activity");
          startActivityForResult(intent, 101);
        } else {
          VideoUtil.playVideo(this, tag, false);
        }
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Banks the time since viewStartTime, and onResume starts a new interval.
    activeTimeAccum += SystemClock.elapsedRealtime() - viewStartTime;
    // Leaving while a paywall or interstitial is current closes the activity.
    if (flipViews != null && flipViews.getNumberOfPages() > 0 && meteringActive) {
      View view = flipViews.getChildViewAt(flipViews.getCurrentViewIndex());
      if (view instanceof RoadBlock || view instanceof Interstitial) {
        finish();
      }
    }
    if (FlipboardManager.pauseWebViews && webDetailView != null && webDetailView.getWebView() != null) {
      webDetailView.getWebView().onPause();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    this.viewStartTime = SystemClock.elapsedRealtime();
    // Resuming reports the landed page to the ad manager without a refresh, so an existing manager
    // is kept and not restarted.
    final int currentViewIndex = flipViews != null ? flipViews.getCurrentViewIndex() : 0;
    Observable.just((Object) null).compose(BindTransformer.bindActivity(this)).observeOn(Schedulers.computation())
        .doOnNext(new Action1<Object>() {
          @Override
          public void call(Object o) {
            updateAds(currentViewIndex, false);
          }
        }).subscribe();
    if (FlipboardManager.pauseWebViews && webDetailView != null && webDetailView.getWebView() != null) {
      webDetailView.getWebView().onResume();
    }
    if (FlipboardApplication.instance.tvMode && openedFromSectionFragment && currentItem != null) {
      postSnapshotMessage(section, currentItem);
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    if (flipViews != null) {
      // Restored flips plus 1 go to the container when it exists, otherwise to flipCount.
      flipViews.flipsPerformed = savedInstanceState.getInt("extra_flipcount") + 1;
    } else {
      flipCount = savedInstanceState.getInt("extra_flipcount") + 1;
    }
  }

  @Override
  public void onBackPressed() {
    // let a web page go back in its own history first
    boolean handledByWebView = singleView && currentChild != null && currentChild instanceof WebDetailView
        ? ((WebDetailView) currentChild).goBack()
        : getCurrentPageView() instanceof WebDetailView && ((WebDetailView) getCurrentPageView()).goBack();
    if (!handledByWebView) {
      // Next after web history, the topmost back-stack fragment is removed by its entry name and
      // popped. Only if none is found does default back handling run.
      if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
        FragmentManager.BackStackEntry entry = getSupportFragmentManager()
            .getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(entry.getName());
        if (fragment != null) {
          getSupportFragmentManager().beginTransaction().remove(fragment).commit();
          getSupportFragmentManager().popBackStack();
          return;
        }
      }
      super.onBackPressed();
    }
  }

  public void onShareClicked(View view) {
    if (view.getTag() != null && view.getTag() instanceof FeedItem) {
      FeedItem tag = (FeedItem) view.getTag();
      SocialHelper.showShareSheet(this, tag, section, "detail", null);
    }
  }

  /**
   * With a manager and refresh, the old observer is removed, all ads discarded and a new manager
   * created for currentItem. With a manager and no refresh, it is kept and not restarted. With
   * none, one is created under the lock, double-checked.
   */
  final void updateAds(int currentPage, boolean refresh) {
    Observer<FLAdManager, FLAdManager.Message, Ad> newObserver = null;
    boolean prefetch = true;
    FeedItem adItem = this.currentItem;
    if (adItem != null && flipViews != null) {
      if (adManager != null) {
        if (refresh) {
          synchronized (adLock) {
            if (adObserver != null) {
              adManager.removeObserver(adObserver);
              adObserver = null;
            }
            adManager.discardAd(-1, false);
            adManager = FLAdManager.create(section.tocSection.remoteid, adItem);
          }
        } else {
          prefetch = false;
        }
      } else {
        synchronized (adLock) {
          if (adManager == null) {
            adManager = FLAdManager.create(section.tocSection.remoteid, adItem);
          } else {
            prefetch = false;
          }
        }
      }
      // The observer is created with double-checked locking but registered outside the lock. Each
      // AD_RECEIVED posts maybeInsertAd to the UI thread.
      if (adObserver == null) {
        synchronized (adLock) {
          if (adObserver == null) {
            newObserver = new Observer<FLAdManager, FLAdManager.Message, Ad>() {
              @Override
              public final void onNotify(FLAdManager observable, FLAdManager.Message message, Ad ad) {
                switch (message) {
                  case AD_RECEIVED:
                    FLAdManager.log.info("AD_RECEIVED callback with offset %s", Integer.valueOf(ad.min_pages_before_shown));
                    FlipboardManager.instance.runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                        maybeInsertAd();
                      }
                    });
                    break;
                  default:
                    break;
                }
              }
            };
            adObserver = newObserver;
          }
        }
      }
      if (newObserver != null) {
        adManager.addObserver(newObserver);
      }
      if (prefetch) {
        adManager.start(currentPage, pagesSinceLastAd, ItemUtil.getAdTarget(adItem));
      }
      // The current magazine page is always reported as landed, with any ad placed on it, so
      // pagesSinceLastAd stays current.
      View child = flipViews.getCurrentView().getChild();
      if (child instanceof FlipmagDetailView) {
        int page = ((FlipmagDetailView) child).getCurrentPage();
        Ad ad = adsByPage.get(page);
        adManager.onPageLanded(page, ad, 0, ItemUtil.getAdTarget(adItem));
        pagesSinceLastAd = adManager.pagesShown;
      }
    }
  }

  @Override
  public final String getUsageTag() {
    return "item";
  }

  @Override
  public final List<FeedItem> getFeedItems() {
    // The list holds a single element, which is null while no item is shown.
    return Collections.singletonList(currentItem);
  }

  /**
   * Page shown while the section is loaded; shows a no-content view when the item can't be found.
   */
  class LoadingMorePage extends ContainerView {
    NoContentView noContentView;

    LoadingMorePage(Context context) {
      super(context);
      setBackgroundColor(getResources().getColor(R.color.background_dark));
      View.inflate(context, R.layout.detail_loading_more_page, this);
      noContentView = (NoContentView) findViewById(R.id.no_content_view);
      noContentView.setSection(DetailActivity.this.section);
    }

    final void showLoadingIndicator() {
      noContentView.setLoading(true);
      noContentView.findViewById(R.id.discover_friends_button).setVisibility(View.GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Takes the full size offered and forces the no-content view to exactly that height, so it
      // fills the page.
      int width = View.MeasureSpec.getSize(widthMeasureSpec);
      int height = View.MeasureSpec.getSize(heightMeasureSpec);
      setMeasuredDimension(width, height);
      noContentView.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      noContentView.layout(0, 0, right - left, bottom - top);
    }
  }
}
