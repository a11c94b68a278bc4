/*
 * Builds a debug bottom-sheet menu for a clicked section item, offering six developer actions on
 * the item or on the page it sits on. A sheet is returned only when the fragment has a pager and a
 * section and the clicked view is a SectionViewHolder; otherwise the result is null. Each menu
 * label's position in the list becomes its item id, and the click listener dispatches on that id.
 * The pager page and its group are read when an entry is clicked, not when the sheet is built.
 * Showing the returned sheet is left to the caller.
 */
package flipboard.gui.section

import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.flipboard.bottomsheet.commons.MenuSheetView
import flipboard.activities.JsonExplorerActivity
import flipboard.app.FlipboardApplication
import flipboard.app.R
import flipboard.gui.FLToast
import flipboard.gui.section.item.PostItemPhone
import flipboard.gui.section.item.PostItemView
import flipboard.gui.section.item.SectionViewHolder
import flipboard.model.FeedItem
import flipboard.model.SidebarGroup
import flipboard.sharepackages.SharePackageView
import flipboard.util.FlipboardUtil

fun SectionViewFragment.getDebugSheet(clickedView: View): MenuSheetView? {
    var debugSheet: MenuSheetView? = null
    val pager = this.pager
    // The smart cast to SectionViewHolder is what lets the listener read clickedView.item; pager
    // is held in a local val so the listener keeps this reference.
    if (pager != null && clickedView is SectionViewHolder) {
        val section = this.section
        if (section != null) {
            debugSheet = MenuSheetView(context, MenuSheetView.MenuType.LIST,
                    null, object: MenuSheetView.OnMenuItemClickListener {
                override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
                    // The current pager position picks the group, so the actions apply to
                    // whichever page is on screen at click time.
                    val pageNumber = pager.currentItem
                    val group = groups[pageNumber]
                    val activity = flipboardActivity
                    if (activity != null) {
                        // The ids 0 to 5 here match the label indices assigned in the loop at the
                        // end of this function.
                        when(menuItem!!.itemId) {

                            0 /* JSONExplorer */ -> {
                                val i = Intent(activity, JsonExplorerActivity::class.java)
                                // Passes the clicked item's id and the section's remote id so the
                                // explorer can locate the item's JSON.
                                i.putExtra("feedItemId", (clickedView.item).id)
                                i.putExtra("sectionId", section.remoteId)
                                startActivity(i)
                            }
                            1 /* Redo page and calculate scores */ -> {
                                activity.bottomSheet.dismissSheet(null)
                                // Passes every group before the current page, for example groups 0
                                // to 2 when on page 3, and an empty list on page 0.
                                val previousItems: List<Group> = if (pageNumber > 0) groups.subList(0, pageNumber) else listOf()
                                // Passes the page's sidebar group as a one-element list, or an
                                // empty list when the page has none.
                                val sidebarGroups: List<SidebarGroup> = if (group.sidebarGroup != null) mutableListOf(group.sidebarGroup) else mutableListOf()
                                // The page's items are copied into a new ArrayList, so regroup
                                // does not receive group.items itself; the pager's size gives the
                                // layout bounds.
                                Grouper.regroup(section,
                                        ArrayList(group.items),
                                        previousItems,
                                        sidebarGroups,
                                        pager.width,
                                        pager.height,
                                        false)
                            }
                            2 /*  Get score for current item */ -> {
                                activity.bottomSheet.dismissSheet(null)
                                val item = clickedView.tag as FeedItem
                                // An indexOf result of -1 means the tagged item is not in this
                                // page's group, and then nothing is printed.
                                val itemIndex = group.items.indexOf(item)
                                if (itemIndex >= 0) {
                                    // The item's position in the group is used as the index into
                                    // the template's areas, so item 2 is scored against area 2.
                                    val areaIndex = itemIndex
                                    val area = group.template.getAreas(true).get(areaIndex)
                                    val score1 = Group.computeScore(pager.width, pager.height, area, section, item, true, null)
                                    println("current score: $score1")
                                    // Scores the same item against the first area of the one-up
                                    // template for comparison; both scores go to standard output.
                                    val score2 =  Group.computeScore(pager.width, pager.height, Grouper.getOneUpTemplate().getAreas(true).get(0), section, item, true, null)
                                    println("1up score: $score2")
                                }
                            }

                            3 /* Remeasure current page */ -> {
                                activity.bottomSheet.dismissSheet(null)
                                // forceLayout is applied to the page and to each of its children
                                // so the next pass remeasures views that would otherwise be
                                // skipped; requestLayout then schedules that pass and invalidate
                                // redraws.
                                pager.currentView.forceLayout()
                                val vg = pager.currentView as ViewGroup
                                FlipboardUtil.forEachChildView(vg) { view -> view.forceLayout() }
                                pager.currentView.requestLayout()
                                pager.currentView.invalidate()
                            }
                            4 /* Selector for styles */ -> {
                                // The style picker works only for post items in phone mode; in any
                                // other case the sheet is dismissed and a toast is shown.
                                if (clickedView is PostItemView && FlipboardApplication.instance.isPhoneMode) {
                                    val pickLayoutSheet = MenuSheetView(context, MenuSheetView.MenuType.LIST, null, object: MenuSheetView.OnMenuItemClickListener {
                                        override fun onMenuItemClick(item: MenuItem): Boolean {
                                            // handled stays false when the layout is not a
                                            // PostItemPhone or the id is unknown, and the nested
                                            // sheet then reports the click as not consumed.
                                            var handled = false
                                            val layout = clickedView.getItemLayout()
                                            if (layout is PostItemPhone) {
                                                when(item.itemId) {
                                                    0 /*Image top */ -> {
                                                        handled = true
                                                        layout.setLayout(PostItemView.Layout.IMAGE_TOP)
                                                    }

                                                    1 /* Image right */ -> {
                                                        handled = true
                                                        layout.setLayout(PostItemView.Layout.IMAGE_RIGHT)
                                                    }

                                                    2 /* Image right (full) */ -> {
                                                        handled = true
                                                        layout.setLayout(PostItemView.Layout.IMAGE_RIGHT_FULL_HEIGHT)
                                                    }

                                                    3 /* Full bleed */ -> {
                                                        handled = true
                                                        layout.setLayout(PostItemView.Layout.FULL_BLEED)
                                                    }
                                                    4 /* No Image */ -> {
                                                        handled = true
                                                        layout.setLayout(PostItemView.Layout.NO_IMAGE)
                                                    }

                                                    5 /* Reset */ -> {
                                                        handled = true
                                                        layout.resetLayout()
                                                    }
                                                }
                                            }
                                            return handled
                                        }
                                    })
                                    val menu = pickLayoutSheet.getMenu()
                                    // withIndex makes each label's position its id: Image top is 0
                                    // and so on through Reset at 5, matching the when branches
                                    // above.
                                    for (i in listOf("Image top", "Image right",
                                            "Image right (full height)",
                                            "Full bleed",
                                            "No Image",
                                            "Reset").withIndex()) {
                                        menu.add(Menu.NONE, i.index, Menu.NONE, i.value)
                                    }
                                    pickLayoutSheet.updateMenu()
                                    // The peek translation is set to zero before the nested sheet
                                    // replaces the current one, and the transparent background is
                                    // applied after it is shown.
                                    activity.bottomSheet.setPeekSheetTranslation(0f)
                                    activity.bottomSheet.showWithSheetView(pickLayoutSheet)
                                    activity.applyTransparentBackground()
                                } else {
                                    activity.bottomSheet.dismissSheet(null)
                                    FLToast.show(flipboardActivity, "Sorry, only works for post items and phone")
                                }
                            }

                            5 /* Preview share package */ -> {
                                // The share package view is inflated without a parent and bound to
                                // the section and the item taken from the clicked view's tag
                                // before it is shown as a sheet.
                                val spView = activity.layoutInflater.inflate(R.layout.share_package, null) as SharePackageView
                                spView.setBackgroundResource(R.color.white_opacity_70)
                                spView.bind(section, clickedView.tag as FeedItem, true)
                                activity.bottomSheet.setPeekSheetTranslation(0f)
                                activity.bottomSheet.showWithSheetView(spView)
                            }

                            else -> {
                                // Unknown ids return false, while every listed action falls
                                // through to return true; without an activity nothing runs and the
                                // click is not consumed.
                                return false
                            }
                        }
                        return true
                    }
                    return false
                }
            })
            val menu = debugSheet.getMenu()
            // These labels must stay in the same order as the when branches above, because each
            // label's index becomes its item id.
            for (i in listOf("JSON Explorer",
                    "Redo page and print scores to device log",
                    "Get score for current box",
                    "Remeasure current page",
                    "Pick layout",
                    "Preview share package").withIndex()) {
                menu.add(Menu.NONE, i.index, Menu.NONE, i.value)
            }
            // updateMenu is called after all items are added so the sheet reflects the filled
            // menu.
            debugSheet.updateMenu()
        }
    }
    return debugSheet
}
