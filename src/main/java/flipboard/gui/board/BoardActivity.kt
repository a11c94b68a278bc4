/*
 * Shows boards in a horizontal list and opens the tapped one as a flippable section. The
 * BoardAdapter callback screenshots the tapped tile and puts that image first, ahead of groups
 * built from the section's items, inside a SectionViewAdapter. The FlipView then grows out of the
 * tile's rectangle and flips to page 1. Back press reverses this and hides the FlipView later.
 * canExit and originRect link opening to closing.
 */
package flipboard.gui.board

import flipboard.app.R
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View

import flipboard.activities.FlipboardActivity
import flipboard.app.flipping.ViewScreenshotCreator
import flipboard.flip.FlipView
import flipboard.gui.section.Grouper
import flipboard.gui.section.SectionViewAdapter
import flipboard.model.SidebarGroup
import flipboard.toolbox.AndroidUtil
import flipboard.toolbox.getColorCompat

import java.util.concurrent.atomic.AtomicInteger

class BoardActivity: FlipboardActivity() {

    lateinit var boardScroller: RecyclerView
    lateinit var flipView: FlipView
    lateinit var root: View

    /**
     * False while a board is open, so back closes the board instead of leaving the activity.
     */
    var canExit = true

    private var originRect: Rect? = null

    private val hideBoard = Runnable {
        flipView.visibility = View.GONE
        flipView.adapter = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        root = layoutInflater.inflate(R.layout.board_scroller_main, null)
        boardScroller = root.findViewById<View>(R.id.board_scroller) as RecyclerView
        boardScroller.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        flipView = root.findViewById<View>(R.id.flipview) as FlipView
        boardScroller.adapter = BoardAdapter(this, boardScroller) { section, view ->
            val fallbackBackgroundColor = resources.getColorCompat(R.color.white)
            val screenshot = ViewScreenshotCreator.create(this, fallbackBackgroundColor).createBitmap(view)
            val adapter = SectionViewAdapter(this,
                    section, AtomicInteger(), View.OnClickListener {}, View.OnLongClickListener { false }, Toolbar.OnMenuItemClickListener { false }, View.OnClickListener {}, "boards", true)
            val groups = mutableListOf(Grouper.createBitmapGroup(screenshot.bitmap))
            val items = section.items.toMutableList()
            // Consumes items from the front: a group item expands alone, otherwise createNextGroup
            // packs items sized to the FlipView and all of them are removed; a null group ends the
            // loop with leftovers unshown.
            while (!items.isEmpty()) {
                val item = items[0]
                if (item.isGroup()) {
                    groups += Grouper.expandGroupItem(section, item, groups, flipView.width, flipView.height)
                    items.removeAt(0)
                } else {
                    val group = Grouper.createNextGroup(section, items, listOf(), arrayOf<SidebarGroup>().toMutableList(), flipView.width, flipView.height, false) ?: break
                    items.removeAll { group.items.contains(it) }
                    groups += group
                }
            }
            // Cancels a pending hide, so reopening within 900 ms of closing doesn't blank the new
            // board.
            flipView.removeCallbacks(hideBoard)
            flipView.fallbackBackgroundColor = resources.getColorCompat(R.color.white)
            adapter.setGroups(groups)
            flipView.adapter = adapter
            flipView.visibility = View.VISIBLE
            // Saved for onBackPressed; when null, an empty Rect shrinks the view toward the
            // top-left corner.
            originRect = AndroidUtil.getRelativeRect(view, root)
            animateFromRect(flipView, originRect ?: Rect(), animationDuration)
            // Posted so the flip from the screenshot page runs after the adapter is attached.
            flipView.post { flipView.setCurrentItem(1, true) }
            canExit = false
        }

        val edgeSpacing = resources.getDimensionPixelSize(R.dimen.android_margin_stack_vertical_smaller)
        val innerSpacing = resources.getDimensionPixelSize(R.dimen.android_margin_horizontal_small)
        boardScroller.addItemDecoration(object: RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                // With three items: position 0 gets edgeSpacing on the left, 1 gets innerSpacing,
                // and 2 gets innerSpacing on the left plus edgeSpacing on the right.
                if (position == state.itemCount - 1) {
                    outRect.right = edgeSpacing
                }
                if (position == 0) {
                    outRect.left = edgeSpacing
                } else {
                    outRect.left = innerSpacing
                }
            }
        })
        setContentView(root)
        inputEnabled = false
    }

    override fun getScreenName(): String = "boards"

    override fun onBackPressed() {
        if (canExit) {
            super.onBackPressed()
        } else {
            flipView.setCurrentItem(0, true)
            animateToRect(flipView, originRect ?: Rect(), animationDuration)
            canExit = true
            // The delay outlasts the shrink animation, so the view disappears only after
            // shrinking.
            flipView.postDelayed(hideBoard, 900)
        }
    }
}
