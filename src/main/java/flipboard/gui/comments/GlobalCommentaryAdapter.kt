/*
 * Turns a feed item's commentary results into the rows of a RecyclerView. rebuildObjects flattens
 * the CommentaryResult items into objects, and getItemViewType, onCreateViewHolder and
 * onBindViewHolder map each entry to a holder by its type. Row 0 is always the header for the feed
 * item. Because every row method reads objects rather than items, changes to items or hasComments
 * show up only after rebuildObjects runs again. Tapping the name on a clickable comment opens an
 * options dialog whose choices send FlapClient requests and then ask commentsView to reload.
 */
package flipboard.gui.comments

import android.content.Context
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import flipboard.app.R
import flipboard.gui.CommentsViewGlobal
import flipboard.gui.FLMentionEditText
import flipboard.gui.comments.viewholders.CommentOverflowHolder
import flipboard.gui.comments.viewholders.RelatedMagazinesHolder
import flipboard.gui.comments.viewholders.RelatedMagazinesHolder.RelatedMagazinesObject
import flipboard.gui.comments.viewholders.ThreadOverflowHolder.ThreadOverflowObject
import flipboard.model.Author
import flipboard.model.CommentaryResult
import flipboard.model.FeedItem
import flipboard.model.FlapObjectResult
import flipboard.model.Magazine
import flipboard.service.Section

/**
 * The adapter that holds feed item comments
 */
class GlobalCommentaryAdapter(commentsViewGlobal: CommentsViewGlobal, context: Context, private val section: Section?, item: FeedItem, var items: List<CommentaryResult.Item>, var mentionEditText: FLMentionEditText?, var commentaryTitle: String?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val commentsView: CommentsViewGlobal = commentsViewGlobal
    var feedItem: FeedItem = item
    private var placeholder: String?
    var hasComments: Boolean = false
        set(hasComments) {
            field = hasComments
        }
    /**
     * The flat row list read by every adapter method, in the order rebuildObjects adds them: item
     * objects, comments, comment overflow rows, reply buttons, the thread overflow row and finally
     * the related-magazines row.
     */
    val objects: MutableList<GlobalCommentaryObject>
    /**
     * Filled in init with at most one Comment, built from the feed item's caption; the rows
     * themselves come from objects.
     */
    val comments: MutableList<Comment>
    private val inflater: LayoutInflater
    /**
     * Non-null only while the row at position 0 is attached to the window, so it is null when the
     * header is scrolled off or not yet laid out.
     */
    var headerHolder: HeaderHolderGlobal? = null
        private set
    /**
     * The dialog labels are read once here; blockUserLabel is a format string that
     * showCommentOptions fills with the author's display name.
     */
    private val flagLabel: String
    private val removeLabel: String
    private val blockUserLabel: String

    init {
        placeholder = ""
        // rebuildObjects can only turn this off, so once a first item with zero comments is seen
        // it stays false until a caller sets it back.
        hasComments = true
        objects = ArrayList<GlobalCommentaryObject>()
        comments = ArrayList<Comment>()
        inflater = LayoutInflater.from(context)
        flagLabel = context.getResources().getString(flipboard.app.R.string.flag_inappropriate)
        removeLabel = context.getResources().getString(R.string.comment_option_remove)
        blockUserLabel = context.getResources().getString(flipboard.app.R.string.block_user_with_name)
        // RecyclerView refuses this call once observers are registered, so it has to run here in
        // the constructor. Each id is simply the row position, which does not follow an item, so
        // stable ids are left off.
        setHasStableIds(false)
        val plainText = feedItem.plainText
        // The caption becomes a Comment only when attribution does not hide it and it is
        // non-empty; a null or empty plainText adds nothing.
        if (!feedItem.hideCaptionInAttribution && plainText != null && plainText.length > 0) {
            val comment = Comment.fromFeedItem(feedItem, plainText)
            comments.add(comment)
        }
        rebuildObjects()
    }

    /**
     * Chooses between a threaded layout (the first item's rows plus a thread overflow row) and a
     * flat layout listing every item, then appends a related-magazines row when any shares exist.
     */
    fun rebuildObjects() {
        // Returning before clear() means an empty items list leaves objects holding whatever it
        // held before.
        if (items.size == 0) {
            return
        }
        objects.clear()
        // This is null when the first item has no commentary list, and null is not 0, so that case
        // leaves hasComments unchanged.
        val commentCount = items[0].commentary?.filter { it.isComment() }?.size
        if (commentCount == 0) {
            hasComments = false
        }
        // Example: three items with comments on the first give the first item's rows and then a
        // ThreadOverflowObject with overflowCount 2 standing for the other two; a usage event is
        // sent each time that row is built.
        if (hasComments && items.size > 0) {
            addItemObjects(items[0])
            if (items.size > 1) {
                val newOverflowObject = ThreadOverflowObject()
                newOverflowObject.overflowCount = items.size - 1
                objects.add(newOverflowObject)
                flipboard.toolbox.usage.UsageEvent.create(flipboard.toolbox.usage.UsageEvent.EventAction.social_card_view, flipboard.toolbox.usage.UsageEvent.EventCategory.item).set(flipboard.toolbox.usage.UsageEvent.CommonEventData.method, "display_comment_thread_overflow").submit()
            }
        } else {
            // Reached when hasComments is false, so every item is listed in order, each followed
            // by its own rows.
            for (item in items) {
                addItemObjects(item)
            }
        }
        val magazines = sharedMagazines
        if (magazines.size > 0) {
            objects.add(RelatedMagazinesObject(magazines))
        }
    }

    /**
     * The item itself goes in first, so it must implement GlobalCommentaryObject or the cast
     * throws. Comments from authors the current user has muted are dropped before they become
     * rows.
     */
    private fun addItemObjects(item: CommentaryResult.Item) {
        objects.add(item as GlobalCommentaryObject)
        if (item.commentary != null) {
            val comments = item.commentary!!.filter { it.isComment() && !flipboard.service.FlipboardManager.instance.user.isAuthorMuted(it.userid) }
            val allComments = ArrayList<GlobalCommentaryObject>()
            for (commentary in comments) {
                // item.item is filled with this adapter's feed item only when at least one comment
                // passes the filter, so for an item with none the reply button below gets whatever
                // item.item already held.
                if (item.item == null) {
                    item.item = feedItem
                }
                // Each comment keeps a link back to its result item, which is what its
                // commentaryResultItem reports.
                val comment = Comment.fromCommentary(commentary)
                comment.commentaryResultItem = item
                allComments.add(comment as GlobalCommentaryObject)
            }
            objects.addAll(allComments)
            // Example: commentCount 10 with 4 shown comments adds a CommentOverflowObject, but
            // only when the feed item's service is "flipboard". Muted comments also count as not
            // shown, so the mute filter alone can bring in this row.
            if (allComments.size < item.commentCount && "flipboard" == feedItem.service) {
                objects.add(flipboard.gui.comments.viewholders.CommentOverflowHolder.CommentOverflowObject(item))
            }
            if (feedItem.canReply) {
                // The reply button carries the number of comments shown for this item.
                objects.add(flipboard.gui.comments.viewholders.ReplyToThreadButtonHolder.ReplyToThreadButtonObject(item.item, allComments.size))
            }
        }
    }

    /**
     * Position 0 is forced to TYPE_HEADER whatever objects[0] reports; later positions use the
     * entry's own type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            TYPE_HEADER
        } else objects[position].type
    }

    /**
     * Any type not matched above, including TYPE_RELATED_MAGAZINES, inflates the related-magazines
     * holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == TYPE_HEADER) {
            val view = inflater.inflate(flipboard.app.R.layout.header_holder_global, parent, false)
            holder = HeaderHolderGlobal(view)
        } else if (viewType == TYPE_COMMENT) {
            val view = inflater.inflate(flipboard.app.R.layout.comment_holder_global, parent, false)
            holder = CommentHolderGlobal(view)
        } else if (viewType == TYPE_REPLY_TO_THREAD_BUTTON) {
            val view = inflater.inflate(flipboard.app.R.layout.reply_to_thread_button_holder, parent, false)
            holder = flipboard.gui.comments.viewholders.ReplyToThreadButtonHolder(parent.getContext(), view)
        } else if (viewType == TYPE_COMMENT_OVERFLOW) {
            val view = inflater.inflate(flipboard.app.R.layout.comment_overflow_holder, parent, false)
            holder = CommentOverflowHolder(this, view)
        } else if (viewType == TYPE_THREAD_OVERFLOW) {
            val view = inflater.inflate(flipboard.app.R.layout.related_item_thread_overflow, parent, false)
            holder = flipboard.gui.comments.viewholders.ThreadOverflowHolder(this, view)
        } else {
            val view = inflater.inflate(flipboard.app.R.layout.comments_related_mags_holder, parent, false)
            holder = RelatedMagazinesHolder(view)
        }
        return holder
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        if (holder.adapterPosition == 0) {
            // The cast holds because getItemViewType always gives position 0 the header type, so
            // its holder was created as a HeaderHolderGlobal.
            headerHolder = holder as HeaderHolderGlobal
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        if (holder.adapterPosition == 0) {
            headerHolder = null
        }
    }

    /**
     * Likes by the current user are left out, so the header lists only other people; a null item
     * or null commentary gives an empty list.
     */
    private fun getLikeAuthors(item: CommentaryResult.Item?): List<Author> {
        return if (item != null && item.commentary != null) {
            val me = flipboard.service.FlipboardManager.instance.user.uid
            item.commentary!!.filter { it.isLike() && !me.equals(it.userid) }
        } else ArrayList<Author>()
    }

    override fun getItemCount(): Int {
        // At least one row is always reported, so the header shows even when objects is empty;
        // neither getItemViewType nor onBindViewHolder reads objects for position 0.
        return Math.max(1, objects.size)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Built only from the first item's share entries: each share becomes a Magazine from its
     * magazine section link, and distinct drops repeats by Magazine equality, so two shares into
     * one magazine give one entry.
     */
    private val sharedMagazines: List<Magazine>
        get() {
            val mags: List<Magazine>
            if (items.size > 0 && items[0].commentary != null) {
                val shares = items[0].commentary!!.filter { it.isShare() }
                mags = shares.map { Magazine(it.findMagazineSectionLink()) }.distinct()
            } else {
                mags = emptyList()
            }
            return mags
        }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        if (type == TYPE_HEADER) {
            val headerHolder = holder as HeaderHolderGlobal
            // Position 0 binds the feed item with the like authors of the first item; any later
            // row of header type is an item object and is bound with bindCommentary.
            if (position == 0) {
                val likeAuthors = if (items.isEmpty()) ArrayList<Author>() else getLikeAuthors(items[0])
                headerHolder.bindFeedItem(section, feedItem, likeAuthors, commentaryTitle)
            } else {
                headerHolder.bindCommentary(objects[position])
            }
        } else if (type == TYPE_COMMENT) {
            val commentHolder = holder as CommentHolderGlobal
            commentHolder.bind(objects[position])
            // Holders are recycled, so the non-clickable branch clears any listener and mention
            // field that an earlier binding left on this holder.
            if (commentHolder.itemView.isClickable()) {
                commentHolder.setNameContainerClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        showCommentOptions(commentHolder)
                    }
                })
                commentHolder.setMentionEditText(mentionEditText)
            } else {
                commentHolder.setNameContainerClickListener(null)
                commentHolder.setMentionEditText(null)
            }
        } else if (type == TYPE_REPLY_TO_THREAD_BUTTON) {
            val replyHolder = holder as flipboard.gui.comments.viewholders.ReplyToThreadButtonHolder
            val replyToThreadObject = objects[position] as flipboard.gui.comments.viewholders.ReplyToThreadButtonHolder.ReplyToThreadButtonObject
            // The reply button is bound with the feed item and comment count stored in its object
            // when rebuildObjects ran.
            replyHolder.bind(replyToThreadObject.feedItem, mentionEditText, replyToThreadObject.position)
        } else if (type == TYPE_COMMENT_OVERFLOW) {
            val overflowHolder = holder as CommentOverflowHolder
            // The comment overflow row binds with the result item it was created for, reached
            // through commentaryResultItem.
            overflowHolder.bind(objects[position].commentaryResultItem)
        } else if (type == TYPE_THREAD_OVERFLOW) {
            val threadOverflowHolder = holder as flipboard.gui.comments.viewholders.ThreadOverflowHolder
            val threadOverflowObject = objects[position] as ThreadOverflowObject
            // Shows the number of further items that the threaded layout left out.
            threadOverflowHolder.setCount(threadOverflowObject.overflowCount)
        } else if (type == TYPE_RELATED_MAGAZINES) {
            val relatedMagazinesHolder = holder as RelatedMagazinesHolder
            val magazinesObject = objects[position] as RelatedMagazinesObject
            relatedMagazinesHolder.bindMagazines(magazinesObject.magazines, section, feedItem)
        }
    }

    private fun reportComment(comment: Comment) {
        // The flag request runs on the io scheduler, is bound to commentsView so it ends with the
        // view, and its result is ignored.
        flipboard.service.FlapClient.flagItem(section, feedItem, comment.id, "reportComment").subscribeOn(rx.schedulers.Schedulers.io()).compose(flipboard.toolbox.rx.BindTransformer.bindView(commentsView)).subscribe(flipboard.toolbox.rx.ObserverAdapter<Any>())
        val author = flipboard.model.UserState.MutedAuthor()
        author.authorUsername = comment.authorUsername
        author.authorDisplayName = comment.authorDisplayName
        author.authorID = comment.userId
        author.serviceName = comment.service
        // The author is muted locally right away, without waiting for the flag request, so any
        // later rebuild skips their comments through the filter in addItemObjects.
        flipboard.service.FlipboardManager.instance.user.muteAuthors(listOf(author), null)
        commentsView.loadCommentary(null)
    }

    /**
     * Asks for a reload only in onCompleted, so the reload waits for the block request to finish
     * and runs on the main thread.
     */
    private fun blockUser(comment: Comment) {
        val view = commentsView
        flipboard.service.FlapClient.getClient().block(listOf(comment.userId), "flipboard").subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).compose(flipboard.toolbox.rx.BindTransformer.bindView(view)).subscribe(object : flipboard.toolbox.rx.ObserverAdapter<FlapObjectResult<Any>>() {
            override fun onCompleted() {
                commentsView.loadCommentary(null)
            }
        })
    }

    /**
     * On error it shows a toast built from a format string and the action name, and it leaves the
     * rows untouched.
     */
    private fun removeReply(activity: flipboard.activities.FlipboardActivity, comment: Comment) {
        val view = commentsView
        flipboard.service.FlapClient.getClient().removeComment(feedItem.socialId, comment.id).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).compose(flipboard.toolbox.rx.BindTransformer.bindView(view)).subscribe(object : flipboard.toolbox.rx.ObserverAdapter<FlapObjectResult<Map<String, Any>>>() {
            override fun onError(e: Throwable) {
                val baseMessage = activity.getString(flipboard.app.R.string.remove_reply_error)
                val actionName = activity.getString(flipboard.app.R.string.remove_reply)
                activity.toast.show(0, flipboard.toolbox.Format.format(baseMessage, actionName))
            }

            override fun onCompleted() {
                // The row is found in objects by equality when the request completes, not by the
                // position it had when the dialog opened. It is removed and notified locally
                // before the reload with the current title.
                val removePosition = objects.indexOf(comment as GlobalCommentaryObject)
                objects.removeAt(removePosition)
                notifyItemRemoved(removePosition)
                commentsView.loadCommentary(commentaryTitle)
            }
        })
    }

    /**
     * Show comment options
     */
    private fun showCommentOptions(holder: CommentHolderGlobal): Boolean {
        val comment = holder.comment
        // One slot per available action plus one for copy, which is always offered. Example: a
        // comment that cannot be deleted but has long-press actions and belongs to another
        // Flipboard user gets three slots: block 0, flag 1, copy 2, with remove at -1.
        val choices = arrayOfNulls<CharSequence>((if (comment.canDelete) 1 else 0) + (if (comment.hasLongPressActions) 1 else 0) + (if (comment.isOtherUsersFlipboardComment) 1 else 0) + 1)

        var i = 0

        val removePosition: Int
        if (comment.canDelete) {
            removePosition = i
            choices[i++] = removeLabel
        } else {
            // Options that are not offered keep position -1, which never equals a dialog index, so
            // their branch in the listener cannot run.
            removePosition = -1
        }
        val blockPosition: Int
        if (comment.hasLongPressActions) {
            blockPosition = i
            choices[i++] = flipboard.toolbox.Format.format(blockUserLabel, comment.authorDisplayName)
        } else {
            blockPosition = -1
        }
        val flagPosition: Int
        val sharePosition: Int
        if (comment.isOtherUsersFlipboardComment) {
            // Flag is placed just before copy, so copy always takes the last slot.
            flagPosition = i++

            sharePosition = i++

            choices[flagPosition] = flagLabel
        } else {

            sharePosition = i++

            flagPosition = -1
        }
        choices[sharePosition] = commentsView.getResources().getString(  flipboard.app.R.string.copy_to_clipboard)

        val context = flipboard.toolbox.AndroidUtil.findActivity(holder.itemView.getContext())
        // The hosting activity must be a FlipboardActivity; the cast throws otherwise.
        val activity = context as flipboard.activities.FlipboardActivity

        val dialog = flipboard.gui.dialog.FLAlertDialogFragment()
        dialog.items = choices
        dialog.listener = (object : flipboard.gui.dialog.FLDialogAdapter() {
            // Each branch reads holder.comment when the choice is made, not the comment captured
            // above, so it acts on whatever comment the holder is bound to at that moment. Flag
            // and remove ask for confirmation first; block and copy act at once.
            override fun onItemSelected(dialog: DialogFragment, which: Int) {
                if (which == flagPosition) {
                    val confirmDialog = flipboard.gui.dialog.FLAlertDialogFragment()
                    confirmDialog.setTitle(flipboard.app.R.string.are_you_sure)
                    confirmDialog.setMessage(flipboard.app.R.string.report_comment_message)
                    confirmDialog.setNegativeButton(flipboard.app.R.string.cancel)
                    confirmDialog.setPositiveButton(flipboard.app.R.string.flag_inappropriate)
                    confirmDialog.listener = (object : flipboard.gui.dialog.FLDialogAdapter() {
                        override fun onPositiveClick(dialog: DialogFragment) {
                            reportComment(holder.comment)
                        }
                    })
                    confirmDialog.show(activity.getSupportFragmentManager(), "flag_comment")
                } else if (which == removePosition) {
                    val confirmDialog = flipboard.gui.dialog.FLAlertDialogFragment()
                    confirmDialog.setTitle(flipboard.app.R.string.are_you_sure)
                    confirmDialog.setMessage(flipboard.app.R.string.remove_reply_message)
                    confirmDialog.setPositiveButton(flipboard.app.R.string.remove_reply)
                    confirmDialog.setNegativeButton(flipboard.app.R.string.cancel)
                    confirmDialog.listener = (object : flipboard.gui.dialog.FLDialogAdapter() {
                        override fun onPositiveClick(dialog: DialogFragment) {
                            removeReply(activity, holder.comment)
                        }
                    })
                    confirmDialog.show(activity.getSupportFragmentManager(), "remove_comment")
                } else if (which == blockPosition) {
                    blockUser(holder.comment)
                } else if (which == sharePosition) {
                    flipboard.toolbox.AndroidUtil.copyToClipboard(commentsView.getContext(), holder.comment.text)
                }
            }
        })
        dialog.show(activity, "comment_options")
        // choices always holds at least the copy entry, so this returns true.
        return !choices.isEmpty()
    }

    /**
     * Every row entry meets this contract: type selects the holder in getItemViewType, and
     * commentaryResultItem links the row back to its result item.
     */
    interface GlobalCommentaryObject {
        val type: Int
        val comment: Comment?
        val commentaryResultItem: CommentaryResult.Item
    }

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    companion object {
        val TYPE_HEADER = 0
        var TYPE_COMMENT = 1
        var TYPE_COMMENT_OVERFLOW = 2
        var TYPE_THREAD_OVERFLOW = 3
        var TYPE_RELATED_MAGAZINES = 4
        var TYPE_REPLY_TO_THREAD_BUTTON = 5
    }
}
