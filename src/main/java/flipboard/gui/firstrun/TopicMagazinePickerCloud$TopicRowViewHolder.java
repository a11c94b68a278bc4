/*
 * View holder for a row of up to four topic tags. After binding, each tag gets the adapter's
 * shared click listener and is made selectable. expandTouchArea widens a tag's hit area by the
 * cloud's itemSpacing.
 */
package flipboard.gui.firstrun;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.TouchDelegate;
import android.view.View;

import butterknife.ButterKnife;

import flipboard.gui.TopicTagView;

class TopicMagazinePickerCloud$TopicRowViewHolder extends RecyclerView.ViewHolder {
    TopicTagView firstTagView;
    TopicTagView secondTagView;
    TopicTagView thirdTagView;
    TopicTagView fourthTagView;
    final TopicMagazinePickerCloud pickerCloud;
    /**
     * Scratch rect reused by this holder's posted expansions instead of allocating one per call.
     */
    final Rect hitRect = new Rect();

    public TopicMagazinePickerCloud$TopicRowViewHolder(TopicMagazinePickerCloud cloud, View view, View.OnClickListener listener) {
        super(view);
        pickerCloud = cloud;
        ButterKnife.bind(this, view);
        firstTagView.setOnClickListener(listener);
        firstTagView.selectable = true;
        secondTagView.setOnClickListener(listener);
        secondTagView.selectable = true;
        thirdTagView.setOnClickListener(listener);
        thirdTagView.selectable = true;
        fourthTagView.setOnClickListener(listener);
        fourthTagView.selectable = true;
        cloud.setOnClickListener(null);
    }

    // Enlarges the view's touch target on every side once its parent has been laid out.
    void expandTouchArea(final View view, final int extraSize) {
        final View parent = (View) view.getParent();
        // Deferred through the parent's message queue, so the hit rect is read after the current
        // bind rather than from the bounds the view had before.
        parent.post(new Runnable() {
            public void run() {
                view.getHitRect(hitRect);
                // With extraSize 8, bounds (100,20)-(180,60) become (92,12)-(188,68).
                hitRect.top -= extraSize;
                hitRect.bottom += extraSize;
                hitRect.left -= extraSize;
                hitRect.right += extraSize;
                // A view holds one TouchDelegate, so if several tags share a parent, the last
                // posted call replaces the earlier ones.
                parent.setTouchDelegate(new TouchDelegate(hitRect, view));
            }
        });
    }
}
