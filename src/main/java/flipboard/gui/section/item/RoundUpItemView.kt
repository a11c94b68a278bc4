/*
 * Shows a feed item's own child view on top and a horizontal strip of the item's similar items
 * beneath it, filling whatever size the parent gives. setItem builds the strip, and setChildView
 * supplies the holder whose view fills the upper area and which receives forwarded action lookups
 * and click listeners. Measuring sizes the strip first and gives the child the rest. Layout
 * records where the strip starts, so touch interception can leave gestures on the strip to it, and
 * page visibility changes suspend or resume the hosting activity's input.
 */
package flipboard.gui.section.item

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import butterknife.bindView
import flipboard.activities.FlipboardActivity
import flipboard.app.R
import flipboard.app.flipping.FLViewIntf
import flipboard.gui.FLViewGroup
import flipboard.gui.section.SimilarStoryRecyclerViewAdapter
import flipboard.model.FeedItem
import flipboard.service.Section

class RoundUpItemView(context: Context) : FLViewGroup(context), FLViewIntf, SectionViewHolder {

    val recyclerView: RecyclerView by bindView(R.id.round_up_recyclerview)
    lateinit var adapter: SimilarStoryRecyclerViewAdapter
    /**
     * Set only by setChildView, which must run before measure, layout or any action call; reading
     * it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var childViewHolder: SectionViewHolder
    lateinit var section: Section
    lateinit var feedItem: FeedItem
    lateinit var flipboardActivity: FlipboardActivity
    /**
     * Starts at Int.MIN_VALUE so that a first visibility call with a non-zero offset does not
     * resume input that was never suspended.
     */
    var pageOffset = Int.MIN_VALUE
    var recyclerTop: Int = 0
    var recyclerLeft: Int = 0


    init {
        // The view can only be built with a FlipboardActivity context; any other context fails
        // this cast with ClassCastException.
        flipboardActivity = context as FlipboardActivity
        LayoutInflater.from(context).inflate(R.layout.round_up_view, this)
    }

    override fun setItem(section: Section, item: FeedItem) {
        this.section = section
        this.feedItem = item
        adapter = SimilarStoryRecyclerViewAdapter(context, section, item.similarItems)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val spacing = resources.getDimensionPixelSize(R.dimen.container_spacing)
        recyclerView.addItemDecoration(RoundUpHorizontalSpaceItemDecoration(spacing))
        recyclerView.adapter = adapter
    }

    fun setChildView(childViewHolder: SectionViewHolder) {
        this.childViewHolder = childViewHolder
        addView(childViewHolder.getView())
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Down and move events at or below the strip's top are never intercepted, so the strip
        // receives horizontal drags; all other events follow the default group behaviour.
        return if (((ev.actionMasked == MotionEvent.ACTION_DOWN || ev.actionMasked == MotionEvent.ACTION_MOVE)
                && ev.x >= recyclerLeft && ev.y >= recyclerTop)) {
            false
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }

    override fun getItem(): FeedItem {
        return feedItem
    }

    override fun getView(): RoundUpItemView {
        return this
    }

    override fun getActionView(id: Int): View? {
        return childViewHolder.getActionView(id)
    }

    override fun setActionClickListener(id: Int, listener: View.OnClickListener) {
        childViewHolder.setActionClickListener(id, listener)
    }

    override fun handleAction(id: Int): Boolean {
        return false
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthSpec)
        val heightSize = MeasureSpec.getSize(heightSpec)
        setMeasuredDimension(widthSize, heightSize)
        measureChildView(recyclerView, widthSpec, heightSpec)
        // The child gets the height left after the strip, given exactly: a view 800 px tall with a
        // 200 px strip, margins included, leaves 600 px.
        val remainingHeight = heightSize - FLViewGroup.getMeasuredHeightWithMargins(recyclerView)
        measureChildView(childViewHolder.getView(),
                MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(remainingHeight, MeasureSpec.EXACTLY))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val paddingLeft = paddingLeft
        val availableWidth = right - left - paddingRight
        val nextTop = FLViewGroup.layoutChildFromTop(childViewHolder.getView(), paddingTop, paddingLeft, availableWidth, Gravity.CENTER)
        FLViewGroup.layoutChildFromTop(recyclerView, nextTop, paddingLeft, availableWidth, Gravity.CENTER)
        // The strip's top is the view height minus the strip's measured height, which matches
        // where layout placed it only while the strip ends at the bottom.
        recyclerTop = bottom - top - recyclerView.measuredHeight
        recyclerLeft = 0
    }

    override fun onPageVisibilityChanged(visible: Boolean, pageOffset: Int) {
        // Offset 0 is the page in view: input is suspended on reaching it and resumed only when
        // moving away from it.
        if (pageOffset == 0) {
            flipboardActivity.suspendInput()
        } else if (this.pageOffset == 0) {
            flipboardActivity.resumeInput()
        }
        this.pageOffset = pageOffset
    }

    class RoundUpHorizontalSpaceItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
            // Both sides get the spacing, so with 8 px neighbouring items sit 16 px apart and the
            // end items 8 px from the edges.
            outRect.right = spacing
            outRect.left = spacing
        }
    }

}
