/*
 * Provides a RecyclerView adapter that shows one header row followed by a row for each similar
 * story. Position 0 always has the header type 0, and every later position has the story type 1,
 * mapped to items[position - 1]. Binding a story row sets its title and publisher name, then opens
 * the item within the given section on click. A publisher title that contains one fixed host
 * string is replaced by null before it is set.
 */
package flipboard.gui.section

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import butterknife.bindView
import flipboard.app.R
import flipboard.gui.FLStaticTextView
import flipboard.model.FeedItem
import flipboard.service.Section
import flipboard.util.ActivityUtil

class SimilarStoryRecyclerViewAdapter constructor(private val context: Context,
                                                  private val section: Section,
                                                  private val items: List<FeedItem>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Returns null for any view type other than the two produced by getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        var holder: RecyclerView.ViewHolder? = null
        if (viewType == storyViewType()) {
            val view = inflater.inflate(R.layout.similar_story, parent, false)
            holder = SimilarStoryViewHolder(view)
        } else if (viewType == headerViewType()) {
            val view = inflater.inflate(R.layout.similar_story_header, parent, false)
            holder = SimilarStoryHeaderViewHolder(view);
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is SimilarStoryViewHolder) {
                // Shifted by one for the header, so position 1 shows items[0].
                val item = items[position - 1]
                holder.storyTitle.setText(item.title)
                var publisherName = item.authorSectionLink?.title
                // A publisher title containing this host string is replaced by null before it is
                // set on the view.
                if (publisherName != null && publisherName.contains("cdn.feedapp.example")) {
                    publisherName = null
                }
                holder.storyPublisher.setText(publisherName)
                // The click opens this row's item within the adapter's section and passes "layout"
                // as the last argument.
                holder.similarStoryView.setOnClickListener {
                    ActivityUtil.openFeedItem(context, item, section, "layout")
                }
            }
    }

    override fun getItemCount(): Int {
        // Adds one row for the header, so an empty list still gives a count of 1.
        return items.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) headerViewType() else storyViewType()
    }

    private fun headerViewType() = 0

    private fun storyViewType() = 1

    class SimilarStoryViewHolder constructor(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is bound by its id within the row's itemView.
         */
        val storyPublisher: FLStaticTextView by bindView(R.id.similar_story_publisher)
        val storyTitle: FLStaticTextView by bindView(R.id.similar_story_title)
        val similarStoryView: RelativeLayout by bindView(R.id.similar_stories_content)
    }

    /**
     * Has no fields, and onBindViewHolder binds nothing for it because only story holders are
     * handled there.
     */
    class SimilarStoryHeaderViewHolder constructor(itemView: View): RecyclerView.ViewHolder(itemView) {

    }
}
