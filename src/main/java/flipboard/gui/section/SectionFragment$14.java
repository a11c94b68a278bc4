/*
 * Handles snapshot messages by drawing one flip page into DetailActivity's static bitmap. The
 * bitmap is created lazily at the flip views' size and then reused. It is reset to null when there
 * are no flip views or no page at the item's index, so readers must allow for a null bitmap.
 */
package flipboard.gui.section;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import flipboard.activities.DetailActivity;
import flipboard.app.flipping.FlipTransitionViews;

import rx.functions.Action1;

/**
 * Draws the page holding the snapshot key into the shared DetailActivity.backgroundBitmap. Only
 * acts on messages matching this section's remote id.
 */
class SectionFragment$14 implements Action1<SectionFragment.DetailActivitySnapshotMessage> {
    final SectionFragment fragment;

    SectionFragment$14(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(SectionFragment.DetailActivitySnapshotMessage message) {
        if (message.detailActivityName != null && message.detailActivityName.equals(fragment.section.tocSection.remoteid)) {
            SectionFragment sectionFragment = fragment;
            String snapshotKey = message.snapshotKey;
            FlipTransitionViews fv = sectionFragment.flipViews;
            if (fv != null) {
                // indexOfItem turns the snapshot key into the page index that is drawn.
                int subPage = sectionFragment.indexOfItem(snapshotKey);
                // A bitmap is allocated only when none exists and the views have a size; RGB_565
                // uses two bytes per pixel, so 1080x1920 takes about 4 MB. An existing bitmap is
                // reused even if the size has changed.
                if (DetailActivity.backgroundBitmap == null && sectionFragment.flipViews.getWidth() > 0 && sectionFragment.flipViews.getHeight() > 0) {
                    DetailActivity.backgroundBitmap = Bitmap.createBitmap(sectionFragment.flipViews.getWidth(), sectionFragment.flipViews.getHeight(), Bitmap.Config.RGB_565);
                }
                if (DetailActivity.backgroundBitmap != null) {
                    Canvas canvas = new Canvas(DetailActivity.backgroundBitmap);
                    View child = fv.getChildViewAt(subPage);
                    if (child != null) {
                        child.draw(canvas);
                    } else {
                        // With no page at that index there is nothing valid to draw, so the shared
                        // bitmap is cleared.
                        DetailActivity.backgroundBitmap = null;
                    }
                }
            } else {
                DetailActivity.backgroundBitmap = null;
            }
        }
    }
}
