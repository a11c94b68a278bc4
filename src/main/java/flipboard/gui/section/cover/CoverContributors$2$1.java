/*
 * Receives the circle-cropped avatar bitmap for one contributor ImageView and reports the view as
 * ready.
 */
package flipboard.gui.section.cover;

import android.graphics.Bitmap;
import android.widget.ImageView;

import flipboard.app.R;
import flipboard.toolbox.rx.ObserverAdapter;

class CoverContributors$2$1 extends ObserverAdapter {
    final CoverContributors$2 outer;
    final ImageView imageView;

    CoverContributors$2$1(CoverContributors$2 outer, ImageView imageView) {
        this.outer = outer;
        this.imageView = imageView;
    }

    /**
     * On success the bitmap replaces the empty image before the view joins the pending set.
     */
    @Override
    public void onNext(Object o) {
        this.imageView.setImageBitmap((Bitmap) o);
        this.outer.owner.addPendingView(this.imageView);
    }

    /**
     * A failed load falls back to the placeholder and still reports the view, so the pending count
     * can still reach visibleCount.
     */
    @Override
    public void onError(Throwable e) {
        this.imageView.setImageResource(R.drawable.contributor_avatar_placeholder);
        this.outer.owner.addPendingView(this.imageView);
    }
}
