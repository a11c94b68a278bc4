/*
 * Supplies the pages of a section's flip view from a list of Group objects: setGroups replaces the
 * list and notifies listeners, and instantiateItem builds one view per group when the pager asks
 * for it. A BOARD_SCREENSHOT group becomes a plain stretched ImageView of its bitmap. Every other
 * group goes through getPageForGroup, which sets page-level flags from the item types in the group
 * and asks createViewHolder for one view holder per item. createViewHolder picks a layout from the
 * item's own type checks and recurses into the referred item for activity, native-ad and round-up
 * wrappers. Full-bleed decisions combine the template area's flag for the current orientation with
 * sidebar, hidden-top-bar and flagged-section state, and page building asserts it is on the main
 * thread.
 */
package flipboard.gui.section

import android.content.res.Configuration
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import flipboard.activities.FlipboardActivity
import flipboard.app.FlipboardApplication
import flipboard.app.R
import flipboard.flip.FlipAdapter
import flipboard.gui.section.cover.GiftCover
import flipboard.gui.section.cover.HomeFeedCoverItem
import flipboard.gui.section.cover.SectionCover
import flipboard.gui.section.item.ActivityItemView
import flipboard.gui.section.item.AlbumItemView
import flipboard.gui.section.item.AudioView
import flipboard.gui.section.item.EducationModuleView
import flipboard.gui.section.item.GenericSectionItemView
import flipboard.gui.section.item.GenericSuggestedFollowItemView
import flipboard.gui.section.item.ImageItemViewPhone
import flipboard.gui.section.item.ImageItemViewTablet
import flipboard.gui.section.item.ListItemView
import flipboard.gui.section.item.NativeAdItemView
import flipboard.gui.section.item.PageboxGrid
import flipboard.gui.section.item.PageboxList
import flipboard.gui.section.item.PageboxPaginatedCarousel
import flipboard.gui.section.item.PostItemEnumeratedView
import flipboard.gui.section.item.PostItemView
import flipboard.gui.section.item.PostItemViewNarrow
import flipboard.gui.section.item.ProfileMagazineCarousel
import flipboard.gui.section.item.RateMeItemView
import flipboard.gui.section.item.RoundUpItemView
import flipboard.gui.section.item.SectionLinkItemView
import flipboard.gui.section.item.SectionViewHolder
import flipboard.gui.section.item.StatusItemView
import flipboard.gui.section.item.VideoAdItemView
import flipboard.json.JsonSerializationWrapper
import flipboard.model.FeedItem
import flipboard.model.SectionPageTemplate
import flipboard.service.FlCrashListener
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.AndroidUtil
import flipboard.toolbox.usage.UsageEvent
import flipboard.usage.FlipboardUsageManager
import flipboard.util.ColorFilterUtil
import flipboard.util.FlipboardUtil
import flipboard.util.SocialHelper

import java.util.concurrent.atomic.AtomicInteger

import net.hockeyapp.android.CrashManagerListener
import net.hockeyapp.android.ExceptionHandler

/**
 * Holds the listeners and the displayed-item counter that every built page and item view shares;
 * inverted decides whether instantiated groups get opaque headers, because hasOpaqueHeaders is set
 * to !inverted before each page is built.
 */
class SectionViewAdapter(
        private val activity: FlipboardActivity, private val section: Section,
        private val itemDisplayedCounter: AtomicInteger, private val onClickListener: View.OnClickListener,
        private val onLongClickListener: View.OnLongClickListener,
        private val onMenuItemClickListener: Toolbar.OnMenuItemClickListener,
        private val mastheadClickListener: View.OnClickListener, private val navFrom: String,
        private val inverted: Boolean) : FlipAdapter() {

    /**
     * Current pages in order, replaced as a whole by setGroups and never modified here; it starts
     * empty, so getCount is 0 until the first setGroups call.
     */
    private var groups: List<Group> = emptyList()

    /**
     * Keeps the caller's list by reference rather than copying it, so later changes to that same
     * list object are seen by getCount and instantiateItem.
     */
    fun setGroups(groups: List<Group>) {
        this.groups = groups
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return groups.size
    }

    /**
     * Maps an existing page back to its group's current index through equality in indexOf; for
     * example, a page whose group moved from index 4 to index 2 returns 2. Any object that is not
     * a SectionPage, such as the screenshot ImageView, always gives -2.
     */
    override fun getItemPosition(o: Any): Int {
        // -2 when the page's group is no longer in the list
        var i = -2
        if (o is SectionPage) {
            val indexOf = groups.indexOf(o.group)
            if (indexOf >= 0) {
                i = indexOf
            }
        }
        return i
    }

    /**
     * Builds and attaches the view for one position and returns that same view as the page object,
     * which both destroyItem and the identity check in isViewFromObject depend on.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val group = groups[position]
        // Written onto the shared Group object before building, so getPageForGroup sees it when
        // deriving each item's hasOpaqueHeader; it is written again every time this position is
        // instantiated.
        group.hasOpaqueHeaders = !inverted
        val view: View
        if (group.type == Group.Type.BOARD_SCREENSHOT) {
            val view1 = ImageView(container.context)
            view = view1
            view1.setImageBitmap(group.screenshot)
            view1.scaleType = ImageView.ScaleType.FIT_XY
            container.addView(view)
        } else {
            // Throws if this runs off the main thread, because getPageForGroup asserts the main
            // thread before doing anything else.
            val page = SectionViewAdapter.getPageForGroup(activity, section, group, itemDisplayedCounter, onClickListener,
                    onLongClickListener, navFrom)
            view = page
            // The page is attached before bindToolbar. The header or its toolbar may still be null
            // afterwards.
            container.addView(view)
            page.bindToolbar(mastheadClickListener)
            val header = page.header
            if (header != null) {
                val toolbar = header.toolbar
                toolbar?.addMenuItemClickListener(onMenuItemClickListener)
            }
        }
        return view
    }

    override fun destroyItem(container: ViewGroup, obj: Any) {
        // The cast to View holds only because instantiateItem returns the view itself as the page
        // object.
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    /**
     * Per-item layout inputs for createViewHolder. The fields are var because createViewHolder
     * sets hasOpaqueHeader to true for activity and native-ad wrappers before recursing, and the
     * nested call reads the same instance. Here inverted carries the page's background visibility,
     * not the adapter's inverted flag.
     */
    data class ItemViewFlags(
        var area: SectionPageTemplate.Area,
        var inverted: Boolean,
        var hasOpaqueHeader: Boolean,
        var positionInSection: Int,
        var itemsOnPage: Int,
        var positionInGroup: Int)

    companion object {

        /**
         * Builds one SectionPage for a group: a LOADING group returns a LoadingPage at once,
         * otherwise the page gets flags and then one item view per item, added in group order. The
         * containsType checks run in the order image, video, section, audio, so a group holding
         * both an image and a video item is marked only as an image page.
         */
        @JvmStatic
        fun getPageForGroup(activity: FlipboardActivity, section: Section, group: Group,
                            itemDisplayedCounter: AtomicInteger, onClickListener: View.OnClickListener,
                            onLongClickListener: View.OnLongClickListener, navFrom: String): SectionPage {
            FlipboardUtil.assertOnMainThread("SectionViewAdapter.getPageForGroup")
            if (group.type == Group.Type.LOADING) {
                return LoadingPage(activity, section, navFrom)
            }

            val page = SectionPage(activity, group, section, navFrom)
            page.setItemDisplayedCounter(itemDisplayedCounter)
            // Only image pages in TV mode ask for a visible background at this point; later item
            // branches may still turn the background on or off.
            var showBackground = false
            if (group.containsType("image")) {
                page.setIsImagePage(true)
                showBackground = FlipboardApplication.instance.isTvMode
            } else if (group.containsType("video")) {
                page.setIsVideoPage(true)
            } else if (group.containsType("section")) {
                page.setIsSectionTilePage(true)
            } else if (group.containsType("audio")) {
                page.setIsAudioPage(true)
            }

            // The value the page returns, not showBackground, is what item views receive as
            // inverted, so the background the page actually applied drives each item's background
            // choice.
            val backgroundVisible = page.setBackgroundVisible(showBackground)
            val portrait = FlipboardApplication.instance.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            for (i in group.items.indices) {
                var item = group.items[i]
                var itemType = item.type
                // Items whose type is null or missing from SectionFragment.ungroupedItemTypes
                // (compared lowercased) are reported, as a crash report on beta builds or a usage
                // event otherwise. They are then treated as status and, when possible, replaced by
                // the first item that refers to them.
                if (itemType == null || !SectionFragment.ungroupedItemTypes.contains(itemType.toLowerCase())) {
                    if (FlipboardManager.instance.isBeta) {
                        // Captured before the replacement below, so the crash description
                        // serializes the original unknown item, not its referrer.
                        val finalItem = item
                        ExceptionHandler.saveException(IllegalStateException("Unknown item in group"), object : FlCrashListener() {
                            override fun getDescription(): String {
                                val s = JsonSerializationWrapper.toJson(finalItem)
                                return s
                            }
                        } as CrashManagerListener)
                    } else {
                        FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "unknown_item_in_group")
                    }
                    SectionFragment.templateLog.info("Not sure what kind of item %s is!", item)
                    // Forcing status keeps this item out of the pagebox path and every page-flag
                    // branch below; createViewHolder still chooses the layout from the item's own
                    // type checks, not from this string.
                    itemType = "status"
                    if (item.referredByItems != null && item.referredByItems.size > 0) {
                        item = item.referredByItems[0]
                    } else {
                        // The original item stays in place and is still passed to createViewHolder
                        // below.
                        SectionFragment.templateLog.warn("no referred by item: skipping")
                    }
                }
                // Area i of the template for the current orientation; the loop needs the template
                // to have at least as many areas as the group has items, or this indexing throws.
                val area = group.template.getAreas(portrait)[i]
                // Picks the full-bleed flag for the orientation in use, e.g. in landscape only
                // fullBleedLandscape counts.
                val fullBleed = portrait && area.fullBleedPortrait || !portrait && area.fullBleedLandscape
                val hasSidebarGroup = group.sidebarGroup != null
                val fullScreenSection = section.isTopBarHidden() && FlipboardApplication.instance.isPhoneMode
                val sectionFlag = section.isFlagged()
                // Full bleed also needs no sidebar group, not a phone with the top bar hidden, and
                // an unflagged section; for example, a portrait area with fullBleedPortrait true
                // in a flagged section gives false. It stays var because the section branch
                // overrides it.
                var fullBleedAllowed = fullBleed && !hasSidebarGroup && !fullScreenSection && !sectionFlag
                // Empty strings count as missing; together with hasTitle this detects a post with
                // no text but an image, which is treated like an image item.
                val hasExcerpt = item.getStrippedExcerptText() != null && item.getStrippedExcerptText().length > 0
                val hasTitle = item.getTitle() != null && item.getTitle().length > 0

                val inflater = LayoutInflater.from(activity)
                var holder: SectionViewHolder? = null
                // Pagebox items take their layout from the sidebar group's hints instead of
                // createViewHolder, so this path requires group.sidebarGroup to be non-null. A
                // hint type not listed below leaves holder null, which drops the item.
                if (itemType == "pagebox") {
                    val pageboxHints = group.sidebarGroup.getPageboxHints()
                    val phoneMode = FlipboardApplication.instance.isPhoneMode
                    when (pageboxHints.type) {
                        "pageboxCarousel" -> {
                            // Carousel pageboxes always make the page a cover page and are bound
                            // to the section with a null item.
                            val carousel = View.inflate(activity, R.layout.item_pagebox_carousel, null) as PageboxPaginatedCarousel
                            page.isCoverPage = true
                            carousel.setItem(section, null)
                            holder = carousel
                        }
                        "pageboxGrid" -> holder = View.inflate(activity, R.layout.item_pagebox_grid, null) as PageboxGrid
                        "pageboxList" -> {
                            // On phones the list pagebox uses the suggested-follow layout and
                            // makes the page a cover page; on larger screens it uses the list
                            // layout and the page is not a cover page.
                            if (phoneMode) {
                                holder = View.inflate(activity, R.layout.item_generic_suggested_follow, null) as android.view.View as GenericSuggestedFollowItemView
                            } else {
                                val list = View.inflate(activity, R.layout.item_pagebox_list, null) as PageboxList
                                // titleClickListener is read when the title is tapped, not now, so
                                // a listener set on the page after this point still receives the
                                // click, and a null one is ignored.
                                list.titleView.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(view: View) {
                                        if (page.titleClickListener != null) {
                                            page.titleClickListener.onClick(view)
                                        }
                                    }
                                })
                                holder = list
                            }
                            page.isCoverPage = phoneMode
                        }
                        "pageboxSuggestedFollows", "recommendedTopics", "recommendedMagmakers" -> holder = View.inflate(activity, R.layout.item_generic_suggested_follow, null) as android.view.View as GenericSuggestedFollowItemView
                        "pageboxAddService", "pageboxFindFriends", "pageboxCompleteProfile", "pageboxCreateAccount" -> holder = EducationModuleView(activity)
                    }
                } else {
                    // Absolute index of the item within the section, used for numbering in
                    // enumerated sections; e.g. firstItemIndex 10 and i 2 give 12.
                    val positionInSection = group.firstItemIndex + i
                    // A sidebar forces an opaque header even when instantiateItem set
                    // hasOpaqueHeaders to false for an inverted adapter.
                    val hasOpaqueHeader = hasSidebarGroup || group.hasOpaqueHeaders
                    val numberOfItems = group.template.getNumberOfItems()

                    val itemViewFlags = SectionViewAdapter.ItemViewFlags(
                            area = area,
                            inverted = backgroundVisible,
                            hasOpaqueHeader = hasOpaqueHeader,
                            positionInGroup = i,
                            itemsOnPage = numberOfItems,
                            positionInSection = positionInSection)

                    // nested is false, so a single-item round-up page may still wrap this item.
                    holder = SectionViewAdapter.createViewHolder(inflater, page, section, group, item, itemViewFlags, onClickListener, onLongClickListener, false)

                    val phoneMode = FlipboardApplication.instance.isPhoneMode
                    // These branches only adjust page-level flags once the holder exists, and they
                    // compare the itemType string, which can differ from the item's own type
                    // checks when the type was forced to status above.
                    if (itemType == "image" || (itemType == "post" && !hasExcerpt && !hasTitle && item.getImage() != null) || itemType == "video") {
                        // Image, video and text-free image posts make a cover page outside TV mode
                        // only when the image can fill the area and full bleed is allowed.
                        if (!FlipboardApplication.instance.isTvMode && ImageItemViewPhone.canShowFullBleed(item, area.getWidth(portrait), area.getHeight(portrait)) && fullBleedAllowed) {
                            page.isCoverPage = true
                        }
                    } else if (itemType == "post" || itemType == "promotedAction") {
                        // Enumerated sections and single-area posts with 12 or more images never
                        // make the page a cover page.
                        if (section.tocSection.enumerated || (item.getImageCount() >= 12 && group.template.areas.size == 1)) {
                            // don't set this post to full bleed
                        } else if (fullBleedAllowed && item.canShowFullBleedImage(area.getWidth(portrait), area.getHeight(portrait))) {
                            page.isCoverPage = true
                        }
                    } else if (item.isAlbum()) {
                        // Only a non-empty album that is the sole item on the page removes the
                        // page's left padding.
                        if (item.items != null && !item.items.isEmpty() && i == 0 && group.items.size == 1) {
                            page.removeLeftPadding = true
                        }
                    } else if (itemType == "audio") {
                        if (!FlipboardApplication.instance.isTvMode && fullBleedAllowed) {
                            page.isCoverPage = true
                        }
                    } else if (itemType == "section") {
                        // Section tiles are cover pages only in phone mode with full bleed
                        // allowed; outside phone mode fullBleedAllowed is forced to false, since
                        // phoneMode is false there.
                        if (!phoneMode) {
                            fullBleedAllowed = phoneMode
                        }
                        page.isCoverPage = fullBleedAllowed
                    } else if (itemType == "sectionCover") {
                        // Tab-style root screens also mark the header as a cover header; the
                        // background is shown and cover mode entered either way.
                        if (FlipboardManager.getRootScreenStyle() == FlipboardManager.RootScreenStyle.TAB) {
                            page.isCoverHeader = true
                        }
                        page.setBackgroundVisible(true)
                        page.isCoverPage = fullBleedAllowed
                        page.enterCoverMode()
                    } else if (itemType == "gift") {
                        // Gift covers hide both the toolbar and the title, in addition to showing
                        // the background and entering cover mode.
                        page.setBackgroundVisible(true)
                        page.isCoverPage = fullBleedAllowed
                        page.toolbarHidden = true
                        page.titleHidden = true
                        page.enterCoverMode()
                    } else if (item.isProfileMagazineCarousel()) {
                        // Profile magazine carousels keep a cover header but never make a cover
                        // page, and they hide the background.
                        page.isCoverHeader = true
                        page.isCoverPage = false
                        page.setBackgroundVisible(false)
                        page.enterCoverMode()
                    } else if (item.isPromotedVideo() && group.template.getNumberOfItems() == 1) {
                        // A promoted video alone on its page tints the header with a faded version
                        // of its background color, parsed through parseColorOrDefault.
                        page.setHeaderBackground(ColorFilterUtil.fadeColor(ColorFilterUtil.parseColorOrDefault(item.backgroundColor)))
                    }
                }

                if (holder != null) {
                    // Muted items swap whatever holder was chosen for the removed-item layout; the
                    // listeners below are attached after the swap, so the replacement gets them.
                    if (section.isMuted(item)) {
                        holder = GenericSectionItemView(activity, page, R.layout.item_removed)
                    }

                    holder.getView().setOnClickListener(onClickListener)
                    holder.getView().setOnLongClickListener(onLongClickListener)
                    val itemView = holder.getView()
                    // Action 0 flips the item read from the view's tag at click time, not the loop
                    // variable, so it follows whatever tag the holder set on its view.
                    holder.setActionClickListener(0, object : View.OnClickListener {
                        override fun onClick(v: View) {
                            val tag = itemView.getTag()
                            val item = tag as FeedItem
                            SocialHelper.flipItem(activity, itemView, section, item, "layout")
                        }
                    })
                    page.addItemView(holder)
                } else if (FlipboardManager.instance.isBeta) {
                    ExceptionHandler.saveException(IllegalStateException("SectionFragment.getPageForGroup: itemView == null"), object : FlCrashListener() {
                        override fun getDescription(): String {
                            return item.toString() + " \n"
                        }
                    } as CrashManagerListener)
                }
            }
            return page
        }

        /**
         * Chooses and inflates the holder for one item by testing item type checks in a fixed
         * order, so the first match wins; for example, a text-free post with an image takes the
         * image branch, not the post branch. Returns null when nothing matches, when an album has
         * no children, or when a wrapped activity or native-ad item yields no child. nested marks
         * recursive calls so a round-up never wraps another round-up.
         */
        private fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?, section: Section, group: Group, item: FeedItem,
                                     itemViewFlags: ItemViewFlags, onClickListener: View.OnClickListener,
                                     onLongClickListener: View.OnLongClickListener, nested: Boolean): SectionViewHolder? {
            val portrait = FlipboardApplication.instance.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            val fullBleed = portrait && itemViewFlags.area.fullBleedPortrait || !portrait && itemViewFlags.area.fullBleedLandscape

            val fullScreenSection = section.isTopBarHidden() && FlipboardApplication.instance.isPhoneMode
            val sectionFlag = section.isFlagged()
            // Unlike getPageForGroup, any opaque header (sidebar or hasOpaqueHeaders) blocks full
            // bleed here, so an item view can refuse full bleed even when its page did not.
            var fullBleedAllowed = fullBleed && !itemViewFlags.hasOpaqueHeader && !fullScreenSection && !sectionFlag
            val hasExcerpt = item.getStrippedExcerptText() != null && item.getStrippedExcerptText().length > 0
            val hasTitle = item.getTitle() != null && item.getTitle().length > 0
            val activityParent = inflater.context
            // wider than 1.25:1 on screen
            val isWideScreen = AndroidUtil.getScreenWidth() * itemViewFlags.area.getWidth(portrait) / (AndroidUtil.getScreenHeight() * itemViewFlags.area.getHeight(portrait)) > 1.25

            var holder: SectionViewHolder? = null

            // Home feed covers skip all type checks: the first slot gets an inverted,
            // logo-clickable cover item and every other slot a narrow post.
            if (group.isHomeFeedCover) {
                if (itemViewFlags.positionInGroup == 0) {
                    val coverItem = HomeFeedCoverItem(activityParent)
                    coverItem.inverted = true
                    coverItem.logoClickable = true
                    coverItem.setItem(section, item)
                    holder = coverItem
                } else {
                    val narrow = inflater.inflate(R.layout.item_post_narrow, parent, false) as PostItemViewNarrow
                    narrow.setItem(section, item)
                    holder = narrow
                }
            } else if (FlipboardApplication.instance.isPhoneMode && FlipboardManager.instance.isBeta && group.items.size == 1 && !nested && item.isRoundUpPage()) {
                val view = RoundUpItemView(activityParent)
                val childHolder = createViewHolder(inflater, view, section, group, item, itemViewFlags, onClickListener, onLongClickListener, true)
                if (childHolder != null) {
                    view.setChildView(childHolder)
                    val childView = childHolder.getView()
                    childHolder.setItem(section, item)
                    childView.setOnLongClickListener(onLongClickListener)
                    childView.setOnClickListener(onClickListener)
                    childView.setTag(item)
                }
                holder = view
            } else if (item.isStatus()) {
                val view = inflater.inflate(R.layout.item_status, parent, false) as StatusItemView
                holder = view
            } else if (item.isImage() || (item.isPost() && !hasExcerpt && !hasTitle && item.getImage() != null) || item.isVideo()) {
                // In TV mode the tablet image layout is used with no full-bleed or inverted setup;
                // the item is tagged on the inner image view either way.
                if (FlipboardApplication.instance.isTvMode) {
                    val tablet = inflater.inflate(R.layout.item_image_tablet, parent, false) as ImageItemViewTablet
                    val view1 = tablet.findViewById<View>(R.id.image)!!
                    view1.tag = item
                    holder = tablet
                } else {
                    val phone = inflater.inflate(R.layout.item_image_phone, parent, false) as ImageItemViewPhone
                    val view1 = phone.findViewById<View>(R.id.image)!!
                    view1.tag = item
                    phone.setInverted(itemViewFlags.inverted)
                    phone.setIsFullBleed(ImageItemViewPhone.canShowFullBleed(item, itemViewFlags.area.getWidth(portrait), itemViewFlags.area.getHeight(portrait)) && fullBleedAllowed)
                    holder = phone
                }
            } else if (item.isPost() || item.isType("promotedAction")) {
                if (section.tocSection.enumerated) {
                    val view1 = inflater.inflate(R.layout.item_post_enumerated, parent, false) as PostItemEnumeratedView
                    // Enumerated sections number each post by its position in the whole section,
                    // not within the page.
                    view1.setNumber(itemViewFlags.positionInSection)
                    holder = view1
                    view1.getView().setTag(item)
                } else {
                    val view1 = inflater.inflate(R.layout.item_post, parent, false) as PostItemView
                    // A post with 12 or more images alone on the page is a gallery post and is
                    // never made full-bleed.
                    val isGalleryPost = item.getImageCount() >= 12 && itemViewFlags.itemsOnPage == 1
                    // Allowing full bleed needs an area at the top that spans the full width, on a
                    // page with one item or three or more; for example, a two-item page never
                    // allows it.
                    view1.setCanFullBleed(itemViewFlags.area.getY(portrait) == 0.0f && itemViewFlags.area.getWidth(portrait) == 1.0f && (itemViewFlags.itemsOnPage == 1 || itemViewFlags.itemsOnPage >= 3))
                    if (!isGalleryPost && fullBleedAllowed && item.canShowFullBleedImage(itemViewFlags.area.getWidth(portrait), itemViewFlags.area.getHeight(portrait))) {
                        view1.setIsFullBleed(true)
                    }
                    view1.setIsGalleryPost(isGalleryPost)
                    holder = view1
                    view1.getView().setTag(item)
                }
            } else if (item.isAlbum()) {
                // Albums whose items are null or empty produce no holder, which getPageForGroup
                // then drops or reports.
                if (item.items != null && !item.items.isEmpty()) {
                    val view1 = inflater.inflate(R.layout.item_album, parent, false) as AlbumItemView
                    view1.findViewById<View>(R.id.image)!!.tag = item
                    holder = view1
                }
            } else if (item.isAudio()) {
                // Both audio layouts get the same setup; only the layout differs between wide and
                // regular areas.
                if (isWideScreen) {
                    val view = inflater.inflate(R.layout.item_audio_wide, parent, false) as AudioView
                    holder = view
                    view.setFlippingUI(fullBleedAllowed)
                    view.tag = item
                } else {
                    val view = inflater.inflate(R.layout.item_audio, parent, false) as AudioView
                    holder = view
                    view.setFlippingUI(fullBleedAllowed)
                    view.tag = item
                }
            } else if (item.isType("list")) {
                val view = inflater.inflate(R.layout.item_list, parent, false) as ListItemView
                holder = view
            } else if (item.isSection()) {
                if (isWideScreen) {
                    val view = inflater.inflate(R.layout.item_section_link_wide, parent, false) as SectionLinkItemView
                    holder = view
                    view.setIsFullBleed(fullBleedAllowed)
                    view.getView().tag = item
                } else {
                    val view = inflater.inflate(R.layout.item_section_link, parent, false) as SectionLinkItemView
                    holder = view

                    view.setIsFullBleed(fullBleedAllowed)
                    view.getView().tag = item
                }
            } else if (item.isSectionCover()) {
                val view = inflater.inflate(R.layout.section_cover, parent, false) as SectionCover
                holder = view

                view.getView().tag = item
            } else if (item.isGift()) {
                holder = GiftCover(activityParent)
            } else if (item.isProfileMagazineCarousel()) {
                holder = inflater.inflate(R.layout.profile_magazine_carousel, parent, false) as ProfileMagazineCarousel
            } else if (item.isType("synthetic-action-refresh")) {
                holder = GenericSectionItemView(inflater.context, parent, R.layout.item_refresh)
            } else if (item.isActivityItem()) {
                val view = inflater.inflate(R.layout.item_activity, parent, false) as ActivityItemView
                // The flags object is shared with the nested call, so the wrapped item is built
                // with full bleed disabled.
                itemViewFlags.hasOpaqueHeader = true
                val refersTo = item.refersTo
                // The wrapped item comes from refersTo; if no holder results for it, the whole
                // activity item is dropped by returning null.
                val childHolder = createViewHolder(inflater, view, section, group, refersTo, itemViewFlags, onClickListener, onLongClickListener, true)
                if (childHolder != null) {
                    view.setChildView(childHolder)
                    holder = view
                    view.getView().tag = item.refersTo
                    val childView = childHolder.getView()
                    childView.tag = item.refersTo
                    childView.setOnLongClickListener(onLongClickListener)
                } else {
                    holder = null
                }
            } else if (item.isNativeAd()) {
                val view = inflater.inflate(R.layout.item_native_ad, parent, false) as NativeAdItemView
                itemViewFlags.hasOpaqueHeader = true
                val refersTo = item.refersTo
                val childHolder = createViewHolder(inflater, view, section, group, refersTo, itemViewFlags, onClickListener, onLongClickListener, true)
                if (childHolder != null) {
                    val childView = childHolder.getView()
                    childView.setOnLongClickListener(onLongClickListener)
                    // Only ads with a null facebookNativeAd get the shared click listener and the
                    // tags; the others keep just the long-click listener.
                    if (item.refersTo.facebookNativeAd == null) {
                        childView.setOnClickListener(onClickListener)
                        childView.tag = item.refersTo
                        view.tag = item.refersTo
                    }
                    view.setChildView(childHolder)
                    holder = view
                } else {
                    holder = null
                }
            } else if (item.isRateMe()) {
                holder = inflater.inflate(R.layout.item_rate_me, parent, false) as RateMeItemView
            } else if (item.isPromotedVideo()) {
                val view = inflater.inflate(R.layout.item_video_ad, parent, false) as VideoAdItemView
                // Video ads that share their page with other items are blended.
                if (itemViewFlags.itemsOnPage > 1) {
                    view.setBlend(true)
                }
                holder = view
            }
            if (holder != null) {
                // The inverted flag comes from the page's background visibility in
                // getPageForGroup, so the inverted item background is used when the page
                // background is shown.
                if (itemViewFlags.inverted) {
                    holder.getView().setBackgroundResource(R.drawable.item_background_inverted)
                } else {
                    holder.getView().setBackgroundResource(R.drawable.item_background)
                }
            }

            return holder
        }
    }
}
