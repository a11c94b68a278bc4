/*
 * Fills the adapter with each list of config sections it receives and sets a row click that opens
 * a Section built from the tapped entry, tagged "vertical".
 */
package flipboard.gui.personal

import android.content.Context
import android.view.View
import android.widget.AdapterView
import flipboard.gui.ContentDrawerListItemAdapter
import flipboard.model.ConfigSection
import flipboard.service.Section
import flipboard.toolbox.rx.ObserverAdapter
import flipboard.util.ActivityUtil

internal class VerticalsListObserver(private val fragment: VerticalsFragment, private val adapter: ContentDrawerListItemAdapter, private val context: Context): ObserverAdapter<List<ConfigSection>>() {
    override fun onNext(sections: List<ConfigSection>) {
        adapter.setItems(sections)
        // The listener is replaced on each onNext, so a position always indexes the list that was
        // delivered last.
        VerticalsFragment.getListView(fragment).setOnItemClickListener { adapterView, view, position, id ->
            ActivityUtil.openSection(context, Section(sections[position]), "vertical")
        }
    }
}
