package flipboard.gui.personal;

import flipboard.app.R;

/**
 * Runs once the trash button has slid out after a drop: it gets its plain icon back, since a drop
 * on it leaves the hovered icon showing.
 */
class TocGridFragment$TocViewAdapter$1 implements Runnable {
    final TocGridFragment$TocViewAdapter this$1;

    TocGridFragment$TocViewAdapter$1(TocGridFragment$TocViewAdapter this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        this.this$1.this$0.trashButton.setImageResource(R.drawable.trash);
    }
}
