/*
 * Touch listener that, while the grid drags a tile, tracks whether the finger is over the trash
 * button and swaps the button's image between hovered and normal. The adapter's drop handling
 * reads trashHovered to choose between deleting and moving.
 */
package flipboard.gui.personal;

import android.view.MotionEvent;
import android.view.View;
import flipboard.app.R;

class TocGridFragment$2 implements View.OnTouchListener {
    final TocGridFragment fragment;

    TocGridFragment$2(TocGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (this.fragment.gridView.dragging) {
            boolean oldValue = this.fragment.trashHovered;
            // Hovering means x is left of the button's right edge and y is strictly between its
            // top and bottom; for example, with right 120, top 800 and bottom 900, a touch at
            // (100, 850) counts as hovering.
            this.fragment.trashHovered = event.getX() < this.fragment.trashButton.getRight() && event.getY() > this.fragment.trashButton.getTop() && event.getY() < this.fragment.trashButton.getBottom();
            if (oldValue != this.fragment.trashHovered) {
                if (this.fragment.trashHovered) {
                    this.fragment.trashButton.setImageResource(R.drawable.trash_hovered);
                } else {
                    this.fragment.trashButton.setImageResource(R.drawable.trash);
                }
            }
        }
        // Returning false leaves the event to the grid so the drag continues.
        return false;
    }
}
