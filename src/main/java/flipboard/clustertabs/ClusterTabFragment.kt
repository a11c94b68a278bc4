/*
 * Fragment that shows sections as swipeable tabs: onCreateView inflates the layout and makes its
 * open-in-main-app button start MainActivity, then onViewCreated shows only the user's home
 * section at first and fetches TOC clusters asynchronously. The fetch runs on the IO scheduler,
 * turns each cluster entry into a Section, gathers them into one list and delivers it on the main
 * thread, where the home section is put first and the pager is rebuilt. The subscription is kept
 * so that onDestroyView can cancel it.
 */
package flipboard.clustertabs

import flipboard.app.R
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.bindView
import flipboard.activities.FlipboardFragment
import flipboard.activities.MainActivity
import flipboard.gui.tabs.SlidingTabLayout
import flipboard.service.FlapClient
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.rx.OneByOne
import flipboard.toolbox.rx.SubscriberAdapter
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.internal.operators.OperatorToObservableList
import rx.schedulers.Schedulers

class ClusterTabFragment : FlipboardFragment() {
    val viewPager: ViewPager by bindView(R.id.view_pager)
    internal val tabsView:SlidingTabLayout by bindView(R.id.section_tabs)
    private var clusterSubscription: Subscription? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
      val rootView = inflater.inflate(R.layout.fragment_cluster_tabs, container, false)
					.also {
						it.findViewById<View>(R.id.open_in_main_app)!!.setOnClickListener { startActivity(Intent(context,MainActivity::class.java))  }
					}
      return rootView;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      val user = FlipboardManager.instance.user

      // Registers each section as transient on the user and sets a new pager adapter, so every
      // call replaces the previous set of tabs.
      fun addSections(sections:List<Section>) {
        sections.forEach{user.addTransientSection(it)}
        var pager = ClusterTabPager(childFragmentManager, sections)
        with(viewPager){
          adapter = pager
        }
        tabsView.setViewPager(1, viewPager, pager)
      }

      addSections(listOf(FlipboardManager.instance.user.homeSection))

      val observable = FlapClient.getClient().tocClusters
						.subscribeOn(Schedulers.io())
          .map{it.tocClusters}
          .flatMap(OneByOne())
          .map{Section(it)}.lift(OperatorToObservableList.instance<Section>())
          .observeOn(AndroidSchedulers.mainThread())
      clusterSubscription = observable.subscribe(object:SubscriberAdapter<Any>(){
        override fun onNext(sections:Any) {
          val listSections = sections as List<Section>
					var trendingList = mutableListOf(FlipboardManager.instance.user.homeSection)
					trendingList.addAll(listSections)
					addSections(trendingList)
        }
      })
    }

    override fun onDestroyView() {
      // Cancelling stops onNext from reaching addSections and the bound views after the view is
      // gone.
      clusterSubscription?.unsubscribe()
      clusterSubscription = null
      super.onDestroyView()
    }
}
