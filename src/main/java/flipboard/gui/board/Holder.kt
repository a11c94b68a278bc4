/*
 * Holds the views of one board cover card, binding title, more label, preview container and
 * background image by id. At construction it adds topic label views into the preview container,
 * which BoardAdapter then fills and shows or hides.
 */
package flipboard.gui.board

import flipboard.app.R
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.bindView
import flipboard.gui.FLMediaView
import flipboard.gui.FLStaticTextView
import flipboard.gui.FLTextView

class Holder(view: View) : RecyclerView.ViewHolder(view) {

    internal val titleView: FLStaticTextView by bindView(R.id.title)
    val moreView: FLStaticTextView by bindView(R.id.more)
    private val previewView: ViewGroup by bindView(R.id.preview)
    val backgroundImageView: FLMediaView by bindView(R.id.background)

    /**
     * BoardAdapter addresses these by the index of each topic item.
     */
    internal val topicViews: MutableList<FLTextView> = mutableListOf()

    init {
        // The range 0..4 is inclusive, giving five labels, inserted at indexes 1 to 5 so they
        // follow the container's first child.
        for (i in 0..4) {
            val topicView = LayoutInflater.from(view.context).inflate(R.layout.board_topic_item_layout, previewView, false) as FLTextView
            topicViews.add(topicView)
            previewView.addView(topicView, i + 1)
        }
    }
}
