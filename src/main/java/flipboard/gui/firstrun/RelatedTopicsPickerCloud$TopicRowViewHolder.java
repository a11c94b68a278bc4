/*
 * Holds the four tag views of one topic row. When the holder is created, each view gets the
 * adapter's shared click listener and is marked selectable. expandTouchArea posts a runnable to
 * the view's parent, so the enlarged area is worked out from the view's laid-out bounds.
 */
package flipboard.gui.firstrun;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;

import butterknife.ButterKnife;

import flipboard.gui.TopicTagView;

class RelatedTopicsPickerCloud$TopicRowViewHolder extends ViewHolder {
    final RelatedTopicsPickerCloud cloud;
    /**
     * Reused by every posted runnable of this holder instead of creating a new rectangle on each
     * call.
     */
    final Rect hitRect = new Rect();
    TopicTagView topicTextView1;
    TopicTagView topicTextView2;
    TopicTagView topicTextView3;
    TopicTagView topicTextView4;

    public RelatedTopicsPickerCloud$TopicRowViewHolder(RelatedTopicsPickerCloud cloud, View view, View.OnClickListener clickListener) {
        super(view);
        this.cloud = cloud;
        ButterKnife.bind(this, view);
        this.topicTextView1.setOnClickListener(clickListener);
        this.topicTextView1.selectable = true;
        this.topicTextView2.setOnClickListener(clickListener);
        this.topicTextView2.selectable = true;
        this.topicTextView3.setOnClickListener(clickListener);
        this.topicTextView3.selectable = true;
        this.topicTextView4.setOnClickListener(clickListener);
        this.topicTextView4.selectable = true;
        cloud.setOnClickListener(null);
    }

    final void expandTouchArea(View view, int padding) {
        View parent = (View) view.getParent();
        // Posting delays reading the hit rectangle until the parent has done its layout, when the
        // bounds are valid.
        parent.post(new RelatedTopicsPickerCloud$TopicRowViewHolder$1(this, view, padding, parent));
    }
}
