/*
 * Shows table-of-contents cluster sections as a grid of tiles that supports pull-to-refresh.
 * onCreateView wires the views, registers the fragment as a user observer and loads the clusters
 * on an IO thread. The clusters are turned into Section objects and collected into one list before
 * the grid receives it on the main thread. When the user's sections change, the grid is replaced
 * with the user's own sections and an update is started. The observer is removed in onDestroyView,
 * and setSections needs gridView to be set, so it can only run after onCreateView.
 */
package flipboard.gui.personal

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import flipboard.activities.ContentDrawerActivity
import flipboard.activities.FlipboardPageFragment
import flipboard.activities.ServiceLoginActivity
import flipboard.app.R
import flipboard.gui.FLDynamicGridView
import flipboard.model.TocSection
import flipboard.service.FlapClient
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.service.User
import flipboard.service.`User$Message`
import flipboard.toolbox.Observer
import flipboard.toolbox.rx.OneByOne
import flipboard.toolbox.rx.SubscriberAdapter
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.ActivityUtil
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.internal.operators.OperatorToObservableList
import rx.schedulers.Schedulers

class TocClusterFragment: FlipboardPageFragment(), SwipeRefreshLayout.OnRefreshListener, Observer<Any, Any, Any?> {
    /**
     * Holds the list last shown in the grid so updateSections can queue it; it stays null until
     * the first load or change notice.
     */
    private var sections: List<Section>? = null
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var gridView: FLDynamicGridView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = View.inflate(inflater.context, R.layout.fragment_personal, null)
        swipeRefreshLayout = view.findViewById<View>(R.id.swipelayout) as SwipeRefreshLayout

        swipeRefreshLayout.setColorSchemeResources(R.color.brand_red)
        swipeRefreshLayout.setOnRefreshListener(this)
        gridView = view.findViewById<View>(R.id.grid_view) as FLDynamicGridView

        gridView.setViewAdapter(TocViewAdapter(this))
        // This registration is paired with the removal in onDestroyView, so notices stop once the
        // view is gone.
        FlipboardManager.instance.user.addObserver(this as Observer<User, `User$Message`, Any>)

        var apiClient = FlapClient.getClient()

        // Fetches on IO and expands the clusters through flatMap with OneByOne into single items,
        // which are cast to TocSection and wrapped as Section. The items are gathered into one
        // List and delivered on the main thread.
        val observable = apiClient.getTocClusters().subscribeOn(Schedulers.io()).map({ resp -> resp.tocClusters }).flatMap(OneByOne()).map({ tocSection -> Section(tocSection as TocSection) }).lift(OperatorToObservableList.instance()).observeOn(AndroidSchedulers.mainThread())

        // The subscription is not stored, and only onNext is overridden.
        observable.subscribe(object : SubscriberAdapter<List<Section>>() {
            override fun onNext(sections: List<Section>) {
                setSections(this@TocClusterFragment, sections)
            }
        })

        return view
    }

    override fun onDestroyView() {
        FlipboardManager.instance.user.removeObserver(this as Observer<User, `User$Message`, Any>)
        super.onDestroyView()
    }

    override fun showPage(result: Boolean) {
        super.showPage(result)

        UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.toc).set(UsageEvent.CommonEventData.type, "clusters").submit()
    }

    /**
     * Only SECTIONS_CHANGED is acted on; every other message is ignored.
     */
    override fun onNotify(observable: Any, msg: Any, arg: Any?) {
        var user = observable as User
        val message = msg as `User$Message`

        when (message) {
            // Runs on the UI thread because it replaces the grid's items.
            `User$Message`.SECTIONS_CHANGED -> FlipboardManager.instance.runOnUiThread(Runnable {
                setSections(this@TocClusterFragment, user.sections)
                // Passed false because this update comes from a data change rather than from the
                // user.
                updateSections(false)
            })
            else -> {}
        }
    }

    fun updateSections(userInitiated: Boolean) {
        val user = FlipboardManager.instance.user
        val updateTask = FlipboardManager.instance.updateRequest(user, userInitiated)
        updateTask.useMinimalLimit()
        // If sections is still null, the task runs with no sections queued.
        sections?.let {
            for (section in it) {
                updateTask.queueSection(section)
            }
        }

        // The spinner is stopped after a fixed 800 ms, whether or not the update has finished.
        val delayMillis: Long = 800
        FlipboardManager.instance.postDelayed(delayMillis, Runnable { TocClusterFragment.stopRefreshAnimation(this@TocClusterFragment) })
        updateTask.execute()
    }

    override fun onRefresh() {
        updateSections(true)
    }

    private class TocViewAdapter(private val fragment: TocClusterFragment): FLDynamicGridView.ViewAdapter {
        /**
         * Four tile backgrounds that are reused in turn by position.
         */
        private val tileDrawables = intArrayOf(R.drawable.toc_tile_bg_0, R.drawable.toc_tile_bg_1, R.drawable.toc_tile_bg_2, R.drawable.toc_tile_bg_3)

        override fun getViewTypeCount(): Int {
            return 1
        }

        override fun getView(i: Int, item: Any, view: View?, parent: ViewGroup): View {
            val section = item as Section
            val tocGridTile: TocGridTile

            // A recycled tile has its image reset so the old section's picture is not shown while
            // the new one loads.
            if (view == null) {
                tocGridTile = View.inflate(fragment.getActivity(), R.layout.section_grid_tile, null) as TocGridTile
            } else {
                tocGridTile = view as TocGridTile
                tocGridTile.image.reset()
            }

            // Cycles by position, e.g. position 5 gives 5 % 4 = 1 and uses toc_tile_bg_1.
            tocGridTile.tileDrawable = tileDrawables[i % tileDrawables.size]
            tocGridTile.setSection(section)
            return tocGridTile
        }

        override fun isDraggable(item: Any): Boolean {
            return false
        }

        override fun onItemClick(item: Any, clickedView: View) {
            // Clicks are ignored while the fragment has no activity.
            if (fragment.getActivity() != null) {
                val section = item as Section
                // Checked in order: a login screen first, then the topic picker for that remote
                // id, then a normal open that depends on the root screen style; any other style
                // does nothing.
                if (section.needsLogin) {
                    val intent = Intent(fragment.getActivity(), ServiceLoginActivity::class.java)
                    intent.putExtra("service", section.getService())
                    intent.putExtra("extra_usage_login_opened_from", "usageSocialLoginOriginSocialPane")
                    fragment.startActivity(intent)
                } else if (section.getRemoteId() != null && section.getRemoteId() == "synthetic/topicPicker") {
                    ActivityUtil.openInAppPicker(fragment.getActivity(), true, "toc_all")
                } else {
                    val menuStyle = FlipboardManager.getRootScreenStyle()
                    if (menuStyle == FlipboardManager.RootScreenStyle.TAB) {
                        ActivityUtil.openSection(fragment.getActivity(), section, "toc")
                    } else if (menuStyle == FlipboardManager.RootScreenStyle.TOC) {
                        (fragment.getActivity() as ContentDrawerActivity).openSection(section, "contentGuide")
                    }
                }
            }
        }

        /**
         * Left empty because isDraggable returns false for every item.
         */
        override fun onItemMoved(position: Int, draggedItem: Any, targetPosition: Int, targetItem: Any?) {

        }

        override fun getItemViewType(item: Any): Int {
            return 0
        }
    }

    companion object {
        /**
         * Stores the list and fills the grid together, so sections always matches what the grid
         * shows.
         */
        protected fun setSections(fragment: TocClusterFragment, sections: List<Section>) {
            fragment.sections = sections
            fragment.gridView.setItems(sections)
        }

        protected fun stopRefreshAnimation(fragment: TocClusterFragment) {
            // The hide is posted only when the spinner is showing, and it runs on the UI thread.
            if (fragment.swipeRefreshLayout.isRefreshing()) {
                FlipboardManager.instance.runOnUiThread(Runnable { fragment.swipeRefreshLayout.setRefreshing(false) })
            }
        }
    }
}
