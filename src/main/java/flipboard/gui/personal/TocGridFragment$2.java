package flipboard.gui.personal;

import android.view.MotionEvent;
import android.view.View;
import flipboard.app.R;

class TocGridFragment$2 implements View.OnTouchListener {
    final TocGridFragment this$0;

    TocGridFragment$2(TocGridFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (this.this$0.gridView.dragging) {
            boolean oldValue = this.this$0.trashHovered;
            // Hovered means the pointer is left of the trash button's right edge and between its
            // top and bottom.
            this.this$0.trashHovered = event.getX() < this.this$0.trashButton.getRight() && event.getY() > this.this$0.trashButton.getTop() && event.getY() < this.this$0.trashButton.getBottom();
            // The icon is only swapped when the hover state changes.
            if (oldValue != this.this$0.trashHovered) {
                if (this.this$0.trashHovered) {
                    this.this$0.trashButton.setImageResource(R.drawable.trash_hovered);
                } else {
                    this.this$0.trashButton.setImageResource(R.drawable.trash);
                }
            }
        }
        // Returns false so the grid still receives the touch and keeps handling the drag.
        return false;
    }
}
