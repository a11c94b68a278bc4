package flipboard.gui.personal;

import android.view.DragEvent;
import android.view.View;

/**
 * Brings the trash button in from the left when a tile starts to be dragged, so it can be dropped
 * there. The drop slides it out again (TocGridFragment$TocViewAdapter.onItemDropped).
 */
class TocGridFragment$1 implements View.OnDragListener {
    final TocGridFragment fragment;

    TocGridFragment$1(TocGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
            this.fragment.trashButton.setVisibility(View.VISIBLE);
            this.fragment.trashButton.animate().translationX(0f).setDuration(225L);
        }
        // True keeps the grid receiving the events of this drag.
        return true;
    }
}
