/*
 * Shows sections as cover cards in a RecyclerView, starting with the user's home section and
 * replacing the list with home plus the TOC cluster sections once that request finishes on the
 * main thread. Each bind resets the recycled card, cancels any earlier item subscription for that
 * holder, then subscribes to the section's items. The first item's image, or a configured default,
 * becomes the background, and up to four items with topic links fill the topic labels.
 * Subscriptions are kept per holder in itemSubscriptions so that a rebind replaces the previous
 * one.
 */
package flipboard.gui.board

import flipboard.app.R
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import flipboard.model.FeedItem
import flipboard.model.TocClusterResponse
import flipboard.model.TocSection
import flipboard.service.FlapClient
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.rx.OneByOne
import flipboard.toolbox.rx.SubscriberAdapter
import flipboard.util.Load
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.internal.operators.OperatorToObservableList
import rx.schedulers.Schedulers

class BoardAdapter(private val context: Context, private val recyclerView: RecyclerView,
                   private val itemClickListener: (Section, View) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds only the home section until the TOC load finishes, so one card shows at once; onNext
     * replaces the whole list rather than mutating it.
     */
    var sections: List<Section> = listOf(FlipboardManager.instance.user.homeSection)

    /**
     * Subtracted from the RecyclerView width in onBindViewHolder, e.g. a width of 1080 and an
     * offset of 120 give a 960-pixel card.
     */
    private val itemWidthOffset: Int = context.resources.getDimensionPixelSize(R.dimen.board_item_width_offset)

    /**
     * At most one live subscription per holder; onBindViewHolder removes and unsubscribes the old
     * one before storing the new one.
     */
    private val itemSubscriptions = mutableMapOf<RecyclerView.ViewHolder, Subscription>()

    init {
        // Each TocSection is wrapped in a Section whose fetch starts right away, and the list
        // operator collects them so onNext runs once with every loaded section.
        FlapClient.getClient()
                .tocClusters
                .subscribeOn(Schedulers.io())
                .map { (it as TocClusterResponse).tocClusters }
                .flatMap(OneByOne())
                .map { Section(it as TocSection).apply { fetch(true) } }
                .lift(OperatorToObservableList.instance())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SubscriberAdapter<List<Section>>() {
                    override fun onNext(t: List<Section>) {
                        /* the initial section stays first, followed by the loaded TOC sections */
                        sections = mutableListOf(FlipboardManager.instance.user.homeSection).apply { addAll(t) }
                        notifyDataSetChanged()
                    }
                })
    }

    override fun getItemCount(): Int {
        return sections.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.board_cover, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        holder as Holder
        holder.itemView.layoutParams.width = recyclerView.width - itemWidthOffset

        val section = sections[position]
        holder.titleView.text = "Latest in ${section.title}"

        // Holders are recycled, so the image, topic labels and more view from the previous binding
        // are cleared before new data arrives.
        Load.clearView(holder.backgroundImageView)
        holder.topicViews.forEach { it.visibility = View.GONE }
        holder.moreView.visibility = View.GONE

        // Cancelling first stops a late result for the earlier section from drawing into this
        // card.
        itemSubscriptions.remove(holder)?.unsubscribe()
        itemSubscriptions[holder] = section.observeItems()
            .flatMap {
                // An empty list means nothing is loaded yet, so the card waits for the next
                // refresh-ended items; after 10 seconds the timeout error becomes an empty list,
                // which leads to the default image.
                if (it.isEmpty()) {
                    sections[position].itemBus
                        .events(Section.SectionItemMessage.REFRESH_ENDED)
                        .map { it.items }
                        .timeout(10, TimeUnit.SECONDS)
                        .onErrorReturn { emptyList<FeedItem>() }
                        .observeOn(AndroidSchedulers.mainThread())
                } else {
                    Observable.just(it)
                }
            }
            .doOnNext {
                if (it.isEmpty() || it[0].image == null) {
                    Load
                        .createLoader(context)
                        .load(FlipboardManager.instance.getConfig().DefaultMagazineImageURLString)
                        .into(holder.backgroundImageView)
                } else {
                    val image = it[0].image
                    Load
                        .createLoader(context)
                        .load(image)
                        .into(holder.backgroundImageView)
                }
            }
            .map {
                // Keeps the first four items that have a topic link, e.g. ten items with six links
                // give the first four linked ones.
                it
                    .filter { it.topicSectionLink != null }
                    .take(4)
            }
            .doOnNext {
                // Each index matches a topic view; views past the list size stay hidden from the
                // reset above.
                it.forEachIndexed { index, item ->
                    holder.topicViews[index].text = "#${item.topicSectionLink.title}"
                    holder.topicViews[index].visibility = View.VISIBLE
                }
                // Shown for any delivered list, even an empty one.
                holder.moreView.visibility = View.VISIBLE
            }
            .subscribe()

        holder.itemView.setOnClickListener { itemClickListener.invoke(sections[position], it) }
    }
}
