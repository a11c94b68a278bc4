/*
 * Pager adapter with one page per Section, in list order: each page is a SectionViewFragment built
 * from the section's remote ID and titled with the section's title, and every icon resource is 0.
 */
package flipboard.clustertabs

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import flipboard.activities.FlipboardFragment
import flipboard.gui.section.SectionViewFragment
import flipboard.gui.tabs.FragmentPagerAdapterWithIcon
import flipboard.service.Section

class ClusterTabPager(fm:FragmentManager, private val sections:List<Section>):FragmentPagerAdapterWithIcon<FlipboardFragment>(fm){
        override fun getItem(position: Int): Fragment {
          val sectionId = sections[position].remoteId
          return SectionViewFragment.newInstance(sectionId, "ClusterTabs", false)
        }

        override fun getIconResId(position: Int)= 0

        override fun getCount():Int = sections.count()

        override fun getPageTitle(position: Int) = sections[position].title
      }
