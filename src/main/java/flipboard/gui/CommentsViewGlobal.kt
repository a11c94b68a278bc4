/*
 * Shows the comment thread for one feed item in a RecyclerView, with an optional preview of the
 * item above it. bind stores the section and the item's primaryItem, picks a config service and
 * registers this view as an observer on that item. It then calls showCommentary, which installs an
 * adapter once and calls loadCommentary. loadCommentary fetches commentary off the main thread,
 * filters it and pushes it into the adapter while toggling the loading indicator. bind must run
 * before the other methods or detach, because item is lateinit.
 */
package flipboard.gui

import flipboard.app.R
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import butterknife.bindView
import flipboard.app.FlipboardApplication
import flipboard.gui.comments.GlobalCommentaryAdapter
import flipboard.model.CommentaryResult
import flipboard.model.ConfigService
import flipboard.model.FeedItem
import flipboard.model.HasCommentaryItem
import flipboard.service.FlapClient
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.rx.BindTransformer
import flipboard.toolbox.rx.ObserverAdapter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CommentsViewGlobal : LinearLayout, HasCommentaryItem.CommentaryChangedObserver {

    val list: RecyclerView by bindView(R.id.comment_list_view)
    val loadingIndicator : FLBusyView by bindView(R.id.comments_loading_view)
    val preview : SocialItemPreview by bindView(R.id.comments_follow_preview)

    private var configService: ConfigService? = null
    private var section: Section? = null
    private lateinit var item: FeedItem
    private var adapter: GlobalCommentaryAdapter? = null
    private var commentInput: FLMentionEditText? = null
    /**
     * Set from showCommentary's showComment flag and cleared only in onCommentaryChanged once its
     * sorted comments arrive.
     */
    private var scrollPending: Boolean = false
    private val layoutManager : LinearLayoutManager

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int, defStyleResources: Int) : super(context, attrs, defStyle, defStyleResources)

    init {
        // isInEditMode is tested first, so in the layout editor FlipboardApplication.instance is
        // never read; only TV mode gets FixedLinearLayoutManager.
        layoutManager = if (isInEditMode || !FlipboardApplication.instance.isTvMode) {
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        } else {
            FixedLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Assigned here rather than in init, because list refers to a child view that exists only
        // after inflation.
        list.layoutManager = layoutManager
    }

    fun bind(section: Section, item: FeedItem, title: String?, shouldShowPreview : Boolean) {
        this.section = section
        // The observer goes on primaryItem, the same object onDetachedFromWindow later removes it
        // from.
        this.item = item.primaryItem
        this.item.addObserver(this)
        // Items with social context or from Google Reader use their own service's config;
        // everything else uses the "flipboard" config.
        if (this.item.hasSocialContext() || this.item.isGoogleReaderItem) {
            this.configService = FlipboardManager.instance.getConfigService(this.item.service)
        } else {
            this.configService = FlipboardManager.instance.getConfigService("flipboard")
        }

        // The preview gets the original item, not primaryItem, and status items never show it.
        if (shouldShowPreview && !item.isStatus) {
            preview.visibility = View.VISIBLE
            preview.setItem(item)
        } else {
            preview.visibility = View.GONE
        }

        showCommentary(false, title)
    }

    fun setPreviewClickListener(listener: View.OnClickListener) {
        preview.setOnClickListener(listener)
    }

    fun showCommentary(showComment: Boolean, commentaryTitle: String?) {
        // An adapter with an empty list is installed only when the list has none, so repeat calls
        // reuse the existing one and just reload.
        if (list.adapter == null) {
            adapter = GlobalCommentaryAdapter(this, getContext(), section, item, emptyList<CommentaryResult.Item>(), commentInput, commentaryTitle)
            list.adapter = adapter
        }
        scrollPending = showComment
        loadCommentary(commentaryTitle)
    }

     fun loadCommentary(commentaryTitle: String?) {
        FlapClient.getCommentary(*arrayOf(item))
                .subscribeOn(Schedulers.io())
                .map { results ->
                    // The first result is always kept, the others only when they carry both item and commentary
                    val filteredResults = mutableListOf<CommentaryResult.Item>()
                    var first = true
                    for (item in results) {
                        // The first result is kept even without item or commentary. For example,
                        // [A with no commentary, B with both, C with a null item] becomes [A, B].
                        if (first || (item.item != null && item.commentary != null)) {
                            filteredResults.add(item)
                            first = false
                        }
                    }
                    filteredResults
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loadingIndicator.visibility = View.VISIBLE }
                .compose(BindTransformer.bindView<List<CommentaryResult.Item>>(this))
                .subscribe(object : ObserverAdapter<List<CommentaryResult.Item>>() {
                    override fun onNext(results: List<CommentaryResult.Item>) {
                        loadingIndicator.visibility = View.GONE
                        if (adapter == null) {
                            adapter = GlobalCommentaryAdapter(this@CommentsViewGlobal, getContext(), section, item, results, commentInput, commentaryTitle)
                        } else if (adapter != null) {
                            // The existing adapter gets the current item, results, input and title
                            // before rebuildObjects runs, so rows are rebuilt from fresh data.
                            val adapter = adapter
                            adapter!!.feedItem = item
                            adapter!!.items = results
                            adapter!!.mentionEditText = commentInput
                            adapter!!.commentaryTitle = commentaryTitle
                            adapter!!.rebuildObjects()
                        }
                        list.adapter = adapter
                    }

                    override fun onError(e: Throwable) {
                        // On failure only the indicator is hidden, and the list keeps whatever it
                        // showed before.
                        loadingIndicator.visibility = View.GONE
                    }
                })
    }

    override fun onCommentaryChanged(hasCommentaryItem: HasCommentaryItem, headerCacheKey: Int) {
        // Changes that arrive before showCommentary has created an adapter are ignored.
        val adapter = adapter ?: return

        val sourceItems = ArrayList<FeedItem>()
        sourceItems.add(item)
        if (item.crossPosts != null) {
            sourceItems.addAll(item.crossPosts)
        }

        // The newest shown comment's time in milliseconds is divided down to seconds to match
        // dateCreated. For example, 5999 ms gives 5, so only comments with dateCreated above 5
        // pass. An empty adapter gives 0, so every comment passes.
        val epoch = if (adapter.comments.isEmpty()) 0L else (adapter.comments[adapter.comments.size - 1].createdTimeMillis / 1000)
        Observable.from(sourceItems)
                .subscribeOn(Schedulers.io())
                .filter { i -> i.commentary != null }
                .flatMap { i -> Observable.from(i.commentary.commentary) }
                .filter { c -> "comment" == c.type && c.dateCreated > epoch }
                .toSortedList { c1, c2 ->
                    val useMs = c1.dateCreated - c2.dateCreated
                    // The comparator returns the sign of the time difference, flipped when
                    // newestCommentsFirst is set. For example, c1=10 and c2=7 give 1, times -1
                    // gives -1, so c1 sorts first.
                    val orderFactor = if (configService != null && configService!!.newestCommentsFirst) -1 else 1
                    orderFactor * (if (useMs > 0) 1 else if (useMs == 0L) 0 else -1)
                }.observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    if (scrollPending) scrollPending = false
                }
                .doOnTerminate { loadingIndicator.visibility = View.GONE }
                .compose(BindTransformer.bindView(this))
                .subscribe(ObserverAdapter())

        // The header refreshes right away, without waiting for the sort above to finish.
        val header = adapter.headerHolder
        header?.refresh()
    }

    override fun onDetachedFromWindow() {
        // Removes the observer registered in bind, so a detached view stops receiving commentary
        // changes.
        item.removeObserver(this)
        super.onDetachedFromWindow()
    }

    fun setCommentInput(commentInput: FLMentionEditText?) {
        // Only stored here. It reaches the adapter the next time one is created or loadCommentary
        // delivers results.
        this.commentInput = commentInput
    }

}
