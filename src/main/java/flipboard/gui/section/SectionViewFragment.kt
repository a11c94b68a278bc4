/*
 * Shows a section's feed as flippable pages. onCreate reads the section, nav source and toolbar
 * flag from the arguments, and onCreateView builds a FlipView whose adapter is fed by an Rx chain
 * that turns the section's item events into page groups. The shared state is the groups list and
 * the ungroupedItems queue: main-thread event handlers move items from the queue into groups, and
 * each page change reads groups to report ad impressions and to request more items near the end.
 * Clicks, long clicks and toolbar items open details, videos, comments, option sheets or a share
 * flow, and over-flipping before the first page starts a refresh.
 */
package flipboard.gui.section

import android.annotation.TargetApi
import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.util.Pair
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.flipboard.bottomsheet.commons.MenuSheetView
import flipboard.activities.FlipboardActivity
import flipboard.activities.FlipboardPageFragment
import flipboard.activities.ItemOptionsSheet
import flipboard.activities.SubsectionActivity
import flipboard.app.FlipboardApplication
import flipboard.app.R
import flipboard.flip.FlipView
import flipboard.flip.ViewPagerInterface
import flipboard.gui.section.item.SectionViewHolder
import flipboard.model.Ad
import flipboard.model.FeedItem
import flipboard.model.FeedSectionLink
import flipboard.model.SidebarGroup
import flipboard.service.Section
import flipboard.service.`Section$SectionItemEvent`
import flipboard.service.FLAdManager
import flipboard.service.FlapClient
import flipboard.service.FlipboardManager
import flipboard.service.audio.FLAudioManager
import flipboard.toolbox.getColorCompat
import flipboard.toolbox.rx.BindTransformer
import flipboard.toolbox.rx.ObserverAdapter
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.ActivityUtil
import flipboard.util.FlipboardUtil
import flipboard.util.SocialHelper
import flipboard.util.VideoUtil
import java.io.Serializable
import java.util.ArrayList
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicInteger
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers

class SectionViewFragment : FlipboardPageFragment(), Toolbar.OnMenuItemClickListener, View.OnClickListener, View.OnLongClickListener, FlipView.OnOverFlipListener {
    var section: Section? = null
    var pager: ViewPagerInterface? = null
    var adapter: SectionViewAdapter? = null
    /**
     * Built pages in page order, so a pager page index is also an index here, which
     * updateImpressions relies on.
     */
    val groups = ListSingleThreadWrapper(ArrayList<Group>(50))
    /**
     * Items received but not yet placed in a page; grouping reads and removes from its front,
     * which a LinkedList handles cheaply.
     */
    val ungroupedItems = ListSingleThreadWrapper(LinkedList<FeedItem>())
    /**
     * Set in onCreate from the arguments and passed to the adapter in onCreateView, so onCreate
     * must run first or reading it throws.
     */
    private lateinit var navFrom: String
    private var extraFlag: Boolean = false
    private val pendingCount = AtomicInteger(0)
    /**
     * Sized for the single "source" entry put in init.
     */
    private val extras = Bundle(1)
    private var adManager: FLAdManager? = null
    private var pullToRefreshPage: PullToRefreshPage? = null
    /**
     * Set by onMastheadClick; onActivityResult restores its background and clears it.
     */
    private var lastClickedView: View? = null

    init {
        // Keeps this instance, and with it groups and ungroupedItems, when the activity is
        // recreated, so a rebuilt view can reuse pages already built.
        retainInstance = true
        extras.putString("source", "layout")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        val sectionId = args.getString(sectionIdKey)
        // The section is nullable; if no section is found, onCreateView returns no view and the
        // fragment shows nothing.
        section = FlipboardManager.instance.user.findSection(sectionId)
        navFrom = args.getString(EXTRA_NAV_FROM)!!
        extraFlag = args.getBoolean(showToolbarKey)
        // Keyed by the same section id; onDestroy cancels its ad and updateImpressions reports
        // each landed page to it.
        adManager = FLAdManager.create(sectionId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val section = this.section ?: return null
        val context = inflater.context
        val flipView = FlipView(context)
        flipView.id = R.id.magazine_view_pager
        flipView.setFallbackBackgroundColor(resources.getColorCompat(R.color.fl_white))
        pager = flipView
        flipView.setOffscreenPageLimit(3)
        // Every page change reports impressions and may ask the section for more items.
        flipView.setOnPageChangeListener(FlipView.OnPageChangeListener { currentPageIndex -> Companion.updateImpressions(this@SectionViewFragment, currentPageIndex) })
        val mastheadClickListener = View.OnClickListener { view -> Companion.onMastheadClick(this@SectionViewFragment, view) }
        val flipboardActivity = flipboardActivity ?: return null
        adapter = SectionViewAdapter(flipboardActivity, section, pendingCount, this, this, this, mastheadClickListener, navFrom, extraFlag)
        val adapter = adapter as SectionViewAdapter
        // A retained fragment hands its existing pages to the new adapter at once, before any
        // event arrives.
        adapter.setGroups(groups)

        val itemEventBus = section.itemBus
        var obs: Observable<`Section$SectionItemEvent`> = itemEventBus.observe()
        // Only on a first build are the stored items loaded and merged with live events. They are
        // wrapped as REFRESH_ENDED so the same handler builds pages from them. A null or empty
        // stored list triggers fetch(false).
        if (groups.isEmpty()) {
            // The fetch check runs for every merged event, so a live REFRESH_ENDED carrying no
            // items also calls fetch(false), while a completed over-flip calls fetch(true).
            obs = Observable.merge(obs, section.observeItems().map(Func1<List<FeedItem>, `Section$SectionItemEvent`> { feedItems -> `Section$SectionItemEvent`(Section.SectionItemMessage.REFRESH_ENDED, feedItems, null, false) }))
                    .doOnNext(Action1<`Section$SectionItemEvent`> { event ->
                        if (event.items == null || event.items.isEmpty()) {
                            section.fetch(false)
                        }
                    })
        }
        // The first two handlers run on the main thread and mutate groups and ungroupedItems; the
        // last moves to the computation scheduler and only reads the event's own items.
        obs.observeOn(AndroidSchedulers.mainThread()).compose(BindTransformer.bindFragment(this))
                .doOnNext(Action1<`Section$SectionItemEvent`> { event ->
                    if (event.fromNetwork && event.type == Section.SectionItemMessage.NEW_ITEM) {
                        // Only network NEW_ITEM events are queued; other NEW_ITEM events leave the
                        // queue as it is.
                        ungroupedItems.add(event.item)
                    } else if (event.type == Section.SectionItemMessage.REFRESH_ENDED) {
                        // A finished refresh replaces all content: built pages and queued items
                        // are dropped, then the queue is refilled from the event's items, if any.
                        groups.clear()
                        ungroupedItems.clear()
                        if (event.items != null) {
                            ungroupedItems.addAll(event.items)
                        }
                    }
                })
                .doOnNext(Action1<`Section$SectionItemEvent`> { event ->
                    if (!ungroupedItems.isEmpty() && event.type == Section.SectionItemMessage.REFRESH_ENDED
                            && FlipboardApplication.instance.isCoverGroupEnabled() && section.isCoverStories()) {
                        // A cover group is built only after a refresh and takes at most three
                        // posts, in feed order.
                        val ungroupedPosts = ArrayList<FeedItem>(3)
                        for (item in ungroupedItems) {
                            if (item.isPost) {
                                ungroupedPosts.add(item)
                            }
                            if (ungroupedPosts.size >= 3) {
                                break
                            }
                        }
                        // Example: queue [post A, image B, post C, post D, post E] gives a cover
                        // of A, C and D and leaves [B, E] for normal grouping.
                        ungroupedItems.removeAll(ungroupedPosts)
                        groups.add(Grouper.createCoverGroup(section, ungroupedPosts))
                    }

                    // In TV mode with more feed to come, grouping waits until at least three items
                    // are queued; otherwise one is enough. Example: TV mode, two queued items and
                    // no end of feed skips the loop, and they wait for the next event.
                    val threshold = if (FlipboardApplication.instance.isTvMode && !section.isEndOfFeed()) 3 else 1
                    while (ungroupedItems.size >= threshold) {
                        if (ungroupedItems.first().isGroup) {
                            // The first item is already a group
                            for (g in Grouper.expandGroupItem(section, ungroupedItems.first(), groups, flipView.width, flipView.height)) {
                                groups.add(g)
                            }
                            // The group item is removed only after its expanded groups have been
                            // added, so the loop moves on to the next queued item.
                            ungroupedItems.removeAt(0)
                        } else {
                            // A null result ends the loop and leaves the remaining items queued
                            // for a later event.
                            val g = Grouper.createNextGroup(section, ungroupedItems, groups, mutableListOf<SidebarGroup>(), flipView.width, flipView.height, false)
                                    ?: break
                            groups.add(g)
                        }
                    }
                    // The adapter gets a fresh copy only when the first page exists or a refresh
                    // has ended. Copying keeps the loading page out of groups, so groups indices
                    // still match real pages.
                    if (groups.size == 1 || event.type == Section.SectionItemMessage.REFRESH_ENDED) {
                        val tempGroups = ListSingleThreadWrapper(ArrayList<Group>(groups.size + 1))
                        tempGroups.addAll(groups)
                        if (!section.isEndOfFeed()) {
                            // A trailing loading page is shown only while the section has more
                            // items to load.
                            tempGroups.add(Grouper.createLoadingGroup())
                        }
                        this.adapter?.setGroups(tempGroups)
                    }
                })
                .observeOn(Schedulers.computation())
                .doOnNext(Action1<`Section$SectionItemEvent`> { event ->
                    if (event.type == Section.SectionItemMessage.REFRESH_ENDED && event.items != null) {
                        val refreshItems = event.items.toMutableList()
                        for (item in event.items) {
                            // Also include the items referred to
                            if (item.refersTo != null) {
                                refreshItems.add(item.refersTo)
                            }
                        }
                        // Prefetches the primary item of every refreshed item and of every item
                        // they refer to.
                        FlipboardManager.instance.prefetch(refreshItems.map { it.primaryItem })
                    }
                }).subscribe()
        flipView.setAdapter(adapter)
        pullToRefreshPage = inflater.inflate(R.layout.pull_to_refresh_page, container, false) as PullToRefreshPage
        // This fragment receives the over-flip callbacks that drive the pull-to-refresh page.
        flipView.setOverFlipStartPage(pullToRefreshPage, this)
        val overFlipEndPage = View(context)
        overFlipEndPage.setBackgroundColor(resources.getColorCompat(R.color.fl_grey1))
        flipView.setOverFlipEndPage(overFlipEndPage)
        return flipView
    }

    override fun onClick(view: View) {
        // The view's tag must be a FeedItem or null; a tag of any other type makes this cast
        // throw.
        val item = view.tag as FeedItem? ?: run {
            log.warn("View had a null tag, can't handle click")
            return
        }
        val section = this.section
        // Status items always open comments, whether or not a section is set.
        if (item.isStatus()) {
            SocialHelper.openComments(item, section, flipboardActivity, "layout_item")
        } else if (section == null) {
        } else if (FlipboardManager.instance.sharedPreferences.getBoolean("detail_to_detail_on_phone", false) || FlipboardApplication.instance.isTvMode) {
            // In detail-to-detail mode the detail screen gets the ids of items on every built
            // page. Null-typed, section and status items are skipped; an album adds at most its
            // first five item ids, so an album of eight adds five; an item without an id adds the
            // ids of the items referring to it.
            val itemIds = ArrayList<String>()
            for (group in groups) {
                for (groupItem in group.items) {
                    if (groupItem.type == null || groupItem.isSection || groupItem.isStatus) {
                        continue
                    }
                    if (groupItem.isAlbum) {
                        val size = Math.min(5, groupItem.items.size)
                        for (i in 0..size - 1) {
                            itemIds.add(groupItem.items[i].id)
                        }
                    } else if (groupItem.id != null) {
                        itemIds.add(groupItem.id)
                    } else if (groupItem.referredByItems != null) {
                        for (referredItem in groupItem.referredByItems) {
                            itemIds.add(referredItem.id)
                        }
                    }
                }
            }
            val intent = ActivityUtil.createDetailIntent(activity, item.id, section.remoteId, false, true, "layout")
            intent.putExtra("extra_item_ids", itemIds.toTypedArray())
            startItemActivity(intent, item, view)
        } else if (item.isVideo()) {
            VideoUtil.playVideo(activity, item, true)
        } else {
            // Unlike the detail-to-detail path, this intent's access flag comes from
            // ActivityUtil.canAccessItem instead of a fixed false.
            val intent = ActivityUtil.createDetailIntent(activity, item.id, section.remoteId, ActivityUtil.canAccessItem(context, item), true, "layout")
            startItemActivity(intent, item, view)
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun startItemActivity(intent: Intent, item: FeedItem, v: View?) {
        // Sends the ad manager's page count to the item screen; with no ad manager the extra is
        // null.
        intent.putExtra("pages_since_last_ad", adManager?.pagesShown as Serializable?)
        // The scale-up animation from the clicked view is used only in TV mode, on API 16 or
        // later, and when a view was given.
        if (FlipboardApplication.instance.isTvMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && v != null) {
            val bundle = ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.width, v.height).toBundle()
            ActivityUtil.startFeedItemWithOptions(activity, item, section, intent, requestCode, bundle)
        } else {
            ActivityUtil.startFeedItemForResult(activity, item, section, intent, requestCode)
            if (item.isImage) {
                activity.overridePendingTransition(R.anim.section_enter, 0)
            }
        }
    }

    override fun onLongClick(clickedView: View): Boolean {
        // Returning false leaves the long click unconsumed when the app is read-only or no pager
        // was built.
        if (FlipboardManager.instance.isReadOnly() || pager == null) {
            return false
        }
        val activity = flipboardActivity ?: return false
        if (activity.isActive()) {
            UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.general).set(UsageEvent.CommonEventData.type, UsageEvent.EventAction.long_click).set(UsageEvent.CommonEventData.section_id, section?.remoteId).submit()
            // Long clicks are only expected from SectionViewHolder views; any other view makes
            // this cast throw.
            val item = (clickedView as SectionViewHolder).item
            val debugSheet: MenuSheetView? = if (FlipboardManager.instance.debugMenuEnabled) getDebugSheet(clickedView) else null
            ItemOptionsSheet.show(flipboardActivity, section, item, "layout", debugSheet, ItemOptionsSheet.OnTuningMenuClickedListener {
                // The tuning action runs the first visible icon in this order. Example: if the
                // feature icon is hidden and the save-to-collection icon is visible, the item is
                // saved to a collection.
                val menuIcons = intArrayOf(R.id.menu_feature, R.id.menu_saveToCollection, R.id.menu_share, R.id.menu_comment, R.id.menu_contributeIcon, R.id.menu_like)
                for (i in menuIcons.indices) {
                    val menuIconView = clickedView.findViewById<View>(menuIcons[i])
                    val section = this@SectionViewFragment.section ?: continue
                    if (menuIconView != null && menuIconView.visibility == View.VISIBLE) {
                        FlipboardUtil.performItemAction(section, item, menuIconView, "layout_long_click")
                        break
                    }
                }
            })
            return true
        }
        return false
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_share_section -> {
                val feedActivity = activity as FlipboardActivity
                val section = section ?: return true
                // Sharing waits for the section link; the second value of the returned pair
                // becomes the shared link's source URL.
                FlapClient.createSectionLink(feedActivity, section.remoteId, section.remoteId, section.image, false).doOnNext(object : Action1<Pair<String, String>> {
                    override fun call(pair: Pair<String, String>) {
                        val sectionLink = FeedSectionLink(section, section.subtitle)
                        sectionLink.sourceURL = pair.second
                        SocialHelper.shareItem(feedActivity, section, FeedItem(sectionLink), "layout")
                    }
                }).subscribe(ObserverAdapter<Pair<String, String>>())
                return true
            }
            R.id.menu_backToTop -> {
                val pager = pager
                pager?.setCurrentItem(0, true)
                return true
            }
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, returnedIntent: Intent?) {
        // limit is the request code onMastheadClick uses for the subsection screen, so only that
        // result is handled here.
        if (requestCode == limit) {
            if (lastClickedView != null) {
                // The tag decides which background to restore: masthead views get the inverted
                // item background.
                lastClickedView!!.setBackgroundResource(if ((lastClickedView!!.tag as? String)?.contains(mastheadTag) == true) R.drawable.item_background_inverted else R.drawable.item_background)
            }
            lastClickedView = null
            if (resultCode == Activity.RESULT_OK && returnedIntent != null) {
                val newSectionIdentifier = returnedIntent.getStringExtra("sid")
                // Another section is opened only when the returned id does not match the current
                // section, or when there is no section.
                if (section?.matchesRemoteId(newSectionIdentifier) != true) {
                    ActivityUtil.openSectionById(activity, newSectionIdentifier, "Title", "Service", "image", "masthead")
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, returnedIntent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending ad for this section when the fragment is finally destroyed.
        if (adManager != null) adManager!!.cancelAd()
    }

    fun onBackToTopClicked() {
        pager?.setCurrentItem(0, true)
    }

    fun onPageboxClick(view: View) {

    }

    /**
     * Brings the audio items of the built pages in line with the audio manager's playback.
     */
    fun updateAudioControls() {
        val manager = FLAudioManager.instance ?: return
        val flipView = pager as? ViewGroup ?: return
        // Playing takes precedence over buffering when both report true.
        val state = if (manager.isPlaying) FLAudioManager.AudioState.PLAYING else if (manager.isBuffering) FLAudioManager.AudioState.BUFFERING else FLAudioManager.AudioState.NOT_PLAYING
        // Only the pager's current child views are checked, and only those that are SectionPage
        // instances are updated.
        for (i in 0 until flipView.childCount) {
            (flipView.getChildAt(i) as? SectionPage)?.updateAudioState(state, manager.currentItem)
        }
    }

    override fun onOverFlipProgress(progress: Float) {
        // The refresh page shows it will refresh as soon as progress passes overFlipRatio, the
        // same threshold onOverFlipEnd uses.
        pullToRefreshPage?.setWillRefresh(progress > overFlipRatio)
    }

    override fun onOverFlipEnd(progress: Float) {
        if (progress > overFlipRatio) {
            // Releasing past the threshold asks for a refresh; its REFRESH_ENDED event then
            // rebuilds all pages in onCreateView's chain.
            section?.fetch(true)
        }
    }

    companion object {
        /**
         * The argument keys here are the ones onCreate reads back.
         */
        fun newInstance(sectionId: String, navFrom: String, showToolbar: Boolean): SectionViewFragment {
            val args = Bundle(2)
            args.putString(sectionIdKey, sectionId)
            args.putString(EXTRA_NAV_FROM, navFrom)
            args.putBoolean(showToolbarKey, showToolbar)
            val sectionViewFragment = SectionViewFragment()
            sectionViewFragment.arguments = args
            return sectionViewFragment
        }

        fun onMastheadClick(fragment: SectionViewFragment, view: View?) {
            var view = view
            // Nothing happens unless the section allows subsections, but lastClickedView is still
            // replaced, even by null.
            if (SubsectionActivity.isSubsectionEnabled(fragment.section?.subsectionEnabled)) {
                if (view == null) {
                    // With no view given, the controls view of the current page is used; if none
                    // is found, no screen opens.
                    val currentView = fragment.pager?.getCurrentView()
                    view = currentView?.findViewById<View>(R.id.controls_view)
                }
                if (view != null) {
                    val intent = Intent(fragment.activity as Context, SubsectionActivity::class.java)
                    intent.putExtra(SubsectionActivity.EXTRA_TITLE, fragment.section?.title)
                    intent.putExtra(SubsectionActivity.EXTRA_SECTION_ID, fragment.section?.remoteId)
                    // The result comes back to onActivityResult under the same limit request code.
                    fragment.startActivityForResult(intent, limit)
                    fragment.activity?.overridePendingTransition(R.anim.section_enter, 0)
                    // Masthead views get the normal masthead colour and others the pressed colour;
                    // onActivityResult restores their backgrounds.
                    val tag = view.tag as String?
                    if (tag != null && tag.contains(mastheadTag)) {
                        view.setBackgroundResource(R.color.masthead_normal)
                    } else {
                        view.setBackgroundResource(R.color.masthead_pressed)
                    }
                }
                fragment.lastClickedView = view
            }
        }

        fun updateImpressions(fragment: SectionViewFragment, currentPageIndex: Int) {
            var group: Group? = null
            // A page index past the built groups, such as the trailing loading page, reports
            // nothing and only the fetch check below runs.
            if (currentPageIndex < fragment.groups.size) {
                group = fragment.groups[currentPageIndex]
            }
            if (group != null) {
                // The ad for a page is looked up in order: the group's ad asset, the first item
                // with a flint ad, then the franchise meta item's flint ad.
                var ad: Ad? = null
                if (group.adAsset != null) {
                    ad = group.adAsset?.ad
                }
                if (ad == null) {
                    for (item in fragment.groups[currentPageIndex]!!.items) {
                        if (item.flintAd != null) {
                            ad = item.flintAd
                            break
                        }
                    }
                    if (ad == null && fragment.groups[currentPageIndex]!!.franchiseMeta != null) {
                        val ad2 = fragment.groups[currentPageIndex]?.franchiseMeta
                        if (ad2 != null) {
                            ad = ad2.item?.flintAd
                        }
                    }
                }
                if (fragment.adManager != null) {
                    // The page is reported with its index, the found ad or null, and its item
                    // count.
                    fragment.adManager!!.onPageLanded(currentPageIndex, ad, group.items.size, null)
                }
                if (group.sidebarGroup != null) {
                    if (group.sidebarGroup.items != null) {
                        // Sidebar items and the sidebar itself are tracked only when they carry an
                        // impression value.
                        for (pageboxItem in group.sidebarGroup.items) {
                            if (pageboxItem.impressionValue != null) {
                                FLAdManager.trackImpression(pageboxItem.impressionValue, FLAdManager.ImpressionEvent.IMPRESSION, null)
                            }
                        }
                    }
                    if (group.sidebarGroup.impressionValue != null) {
                        FLAdManager.trackImpression(group.sidebarGroup.impressionValue, FLAdManager.ImpressionEvent.IMPRESSION, null)
                    }
                }
                for (item in group.items) {
                    // Sponsored items are tracked even without an impression value, passing their
                    // tracking URLs along.
                    if (item.impressionValue != null || item.sponsored) {
                        FLAdManager.trackImpression(item.impressionValue, FLAdManager.ImpressionEvent.IMPRESSION, item.impressionTrackingUrls)
                    }
                }
            }
            val section = fragment.section
            // More items are requested when fewer than five built pages remain from the current
            // one. Example: with 12 groups, page 8 gives 4 and fetches more; page 7 gives 5 and
            // does not.
            if (section != null && fragment.groups.size - currentPageIndex < 5) {
                if (!section.isEndOfFeed()) {
                    section.fetchMore()
                }
            }
        }

        /**
         * JvmStatic exposes this as a static method to Java callers as well as through the
         * companion.
         */
        @JvmStatic
        fun onItemUpdated() {}

        fun noOpCallback() {}
    }
}
