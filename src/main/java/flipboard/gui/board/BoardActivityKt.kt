@file:JvmName("BoardActivityKt")

package flipboard.gui.board

import android.graphics.Rect
import android.view.View

/**
 * Milliseconds. It can only be changed from this file.
 */
var animationDuration = 300
    private set

/**
 * The view must already be laid out. It starts drawn over rect and grows back to its own bounds.
 * Example: a 1000x2000 view with a 200x400 rect at left 100 gets scale 0.2 and offset -400, so
 * translationX is -300.
 */
fun animateFromRect(view: View, rect: Rect, duration: Int) {
    val origWidth = view.width
    val origHeight = view.height
    val scaleX = rect.width().toFloat() / origWidth
    val scaleY = rect.height().toFloat() / origHeight
    view.scaleX = scaleX
    view.scaleY = scaleY
    // scaling happens around the centre pivot, so shift by half the size change to align the corners
    val width = (origWidth * ((1f - scaleX) / -2f)).toInt()
    val height = (origHeight * ((1f - scaleY) / -2f)).toInt()
    view.translationY = (rect.top + height).toFloat()
    view.translationX = (rect.left + width).toFloat()
    view.animate().setDuration(duration.toLong())
            .translationX(0f)
            .translationY(0f)
            .scaleX(1f)
            .scaleY(1f)
            .start()
}

/**
 * This reverses animateFromRect. It resets the view to full size, then shrinks it onto rect.
 */
fun animateToRect(view: View, rect: Rect, duration: Int) {
    val origWidth = view.width
    val origHeight = view.height
    val scaleX = rect.width().toFloat() / origWidth
    val scaleY = rect.height().toFloat() / origHeight
    // scaling happens around the centre pivot, so shift by half the size change to align the corners
    val width = (origWidth * ((1f - scaleX) / -2f)).toInt()
    val height = (origHeight * ((1f - scaleY) / -2f)).toInt()
    view.scaleX = 1f
    view.scaleY = 1f
    view.translationY = 0f
    view.translationX = 0f
    view.animate().setDuration(duration.toLong())
            .translationX((rect.left + width).toFloat())
            .translationY((rect.top + height).toFloat())
            .scaleX(scaleX)
            .scaleY(scaleY)
            .start()
}
