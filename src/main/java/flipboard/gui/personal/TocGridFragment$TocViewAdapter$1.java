package flipboard.gui.personal;

import flipboard.app.R;

/**
 * Runs once the trash button has slid out after a drop: it gets its plain icon back, since a drop
 * on it leaves the hovered icon showing.
 */
class TocGridFragment$TocViewAdapter$1 implements Runnable {
    final TocGridFragment$TocViewAdapter adapter;

    TocGridFragment$TocViewAdapter$1(TocGridFragment$TocViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        this.adapter.fragment.trashButton.setImageResource(R.drawable.trash);
    }
}
