/*
 * Binds the overflow row that follows a commentary item and shows how many of its comments are not
 * yet displayed. Tapping the row fetches the item's full comments on an IO thread and handles the
 * result on the main thread. The holder then edits the shared objects list of the adapter it was
 * built with: it drops that item's old comment rows and overflow row, inserts fresh comment rows
 * right after the item and redraws the whole list.
 */
package flipboard.gui.comments.viewholders

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import butterknife.bindView
import flipboard.app.R
import flipboard.gui.comments.Comment
import flipboard.gui.comments.GlobalCommentaryAdapter
import flipboard.model.CommentaryResult
import flipboard.service.FlapClient
import flipboard.service.FlipboardManager
import flipboard.toolbox.rx.ObserverAdapter
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The adapter reference is kept so the click handler can rewrite the adapter's objects list
 * directly.
 */
class CommentOverflowHolder(private val adapter: GlobalCommentaryAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val remainderDisplay: TextView by bindView(R.id.remainder_display)
    val progressBar: ProgressBar by bindView(R.id.progress_bar)
    /**
     * The click handler reads this field at tap time, so a tap acts on whatever item was bound
     * last.
     */
    var commentaryItem: CommentaryResult.Item? = null

    fun bind(item: CommentaryResult.Item?) {
        commentaryItem = item
        // A null item hides the row entirely, and no count or click listener is set for it.
        if (item == null) {
            itemView.visibility = View.GONE
        } else {
            itemView.visibility = View.VISIBLE
            val commentList = item.commentary
            if (commentList != null) {
                val displayList = commentList.filter { commentary -> commentary.isComment }
                // The difference between the total and the shown comments, e.g. commentCount 12
                // with 3 entries flagged isComment gives "9".
                val remainder = item.commentCount - displayList.size
                remainderDisplay.text = remainder.toString()
                itemView.setOnClickListener({
                    val self = this
                    // Copied into a local val so the smart cast to non-null holds inside the
                    // callback.
                    val commentaryItem = commentaryItem
                    if (commentaryItem != null) {
                        commentaryItem.item?.let {
                            progressBar.visibility = View.VISIBLE
                            val apiClient = FlapClient.getClient()
                            val observable = apiClient.getComments(it.id)
                            // The request runs on the IO scheduler and results come back on the
                            // main thread, so adapter edits and view changes happen on the UI
                            // thread.
                            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ObserverAdapter<CommentaryResult>() {
                                override fun onNext(result: CommentaryResult) {
                                    val origAdapter = self.adapter

                                    // Only the first result item's commentary is used, with
                                    // comments from muted authors left out.
                                    val displayCommentList = result.items[0].commentary.filter { !FlipboardManager.instance.user.isAuthorMuted(it.userid) }

                                    // remove previous comment items
                                    val previousCommentList = origAdapter.objects.filter { it is Comment && (it as Comment).commentaryResultItem == commentaryItem }
                                    // The overflow row is removed along with the old comment rows,
                                    // so after the fetch the item shows all its comments and no
                                    // overflow row.
                                    val previousCommentOverflowItem = origAdapter.objects.filter { it is CommentOverflowObject && (it as CommentOverflowObject).commentaryResultItem == commentaryItem }
                                    val previousComments = ArrayList<GlobalCommentaryAdapter.GlobalCommentaryObject>()
                                    previousComments.addAll(previousCommentList)
                                    previousComments.addAll(previousCommentOverflowItem)
                                    origAdapter.objects.removeAll(previousComments)

                                    // create new comment items
                                    val i = origAdapter.objects.indexOf(commentaryItem as GlobalCommentaryAdapter.GlobalCommentaryObject) + 1
                                    // Each new row is tagged with the commentary item, which lets
                                    // a later fetch find and remove it by the same comparison.
                                    val newComments = displayCommentList.map {
                                        val commentObject = Comment.fromCommentary(it)
                                        commentObject.commentaryResultItem = commentaryItem
                                        commentObject
                                    }
                                    // Inserts at the index just past the item's row; if indexOf
                                    // returns -1 the index is 0 and the rows go to the top.
                                    origAdapter.objects.addAll(i, newComments)
                                    // A full refresh is used because rows were removed and
                                    // inserted at several positions.
                                    origAdapter.notifyDataSetChanged()
                                }

                                // The spinner is hidden on completion and on error, so it does not
                                // stay visible after a failed request.
                                override fun onCompleted() {
                                    progressBar.visibility = View.GONE
                                }

                                override fun onError(e: Throwable) {
                                    progressBar.visibility = View.GONE
                                }
                            })
                        }
                    }
                })
            }
        }
    }

    /**
     * Marks the overflow row's place in the adapter list; it carries its commentary item for
     * matching and has no comment of its own.
     */
    class CommentOverflowObject(override val commentaryResultItem: CommentaryResult.Item) : GlobalCommentaryAdapter.GlobalCommentaryObject {
        override val type: Int get() {
            return GlobalCommentaryAdapter.TYPE_COMMENT_OVERFLOW
        }

        override val comment: Comment? get() {
            return null
        }
    }
}
