/*
 * One-time layout listener that fills the cloud with rows of tags and then scrolls it upward
 * without end. After the first layout, it adds rows that cycle through six fixed sets of five tags
 * until their total height reaches twice the cloud's visibleHeight, using the first row's measured
 * height for every row. It then moves the cloud's y from its top to minus six row heights on a
 * repeating linear animator, which the cloud cancels when detached.
 */
package flipboard.gui.firstrun;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import flipboard.app.R;
import flipboard.gui.FLTextView;

class ScrollingTagCloud$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    final ScrollingTagCloud cloud;

    ScrollingTagCloud$1(ScrollingTagCloud cloud) {
        this.cloud = cloud;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first, so the rows are built only once even though adding them lays the view out
        // again.
        this.cloud.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        final ScrollingTagCloud cloud = this.cloud;
        {
            LayoutInflater inflater = LayoutInflater.from(this.cloud.getContext());
            // inflate double-height to start
            int topOfCloudToAdd = this.cloud.visibleHeight * 2;
            int cloudHeightSoFar = 0;
            while (cloudHeightSoFar < topOfCloudToAdd) {
                final int numColumns = 6;
                final int numTags = 5;
                for (int col = 0; col < numColumns; col++) {
                    LinearLayout rowView = (LinearLayout) inflater.inflate(R.layout.first_run_tag_row, null);
                    // add tags
                    int tagIndex = col;
                    for (int i = 0; i < numTags; i++) {
                        FLTextView tag = (FLTextView) inflater.inflate(R.layout.first_run_tag_item, rowView, false);
                        rowView.addView(tag);
                        // Row col takes tags col*5 to col*5+4; for example, col 2 with i 3 reads
                        // tags[13], so the tag string needs at least 30 entries.
                        tagIndex = tagIndex % numColumns;
                        tag.setText(this.cloud.tags[tagIndex * numTags + i]);
                    }
                    // Only the first row is measured, and its height stands for every row.
                    if (!this.cloud.tagsLoaded) {
                        this.cloud.tagsLoaded = true;
                        rowView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        this.cloud.rowHeight = rowView.getMeasuredHeight();
                    }
                    cloud.addView(rowView);
                    cloudHeightSoFar += this.cloud.rowHeight;
                    if (cloudHeightSoFar >= topOfCloudToAdd) {
                        break;
                    }
                }
            }
            // animate wall of tags scrolling upward
            this.cloud.cloudHeight = this.cloud.rowHeight * 6;
            float yEndValue = -1 * (float) this.cloud.cloudHeight;
            this.cloud.scrollAnimator = ObjectAnimator.ofFloat(cloud, "y", cloud.getTop(),
                                                               yEndValue);
            this.cloud.scrollAnimator.setInterpolator(new LinearInterpolator());
            this.cloud.scrollAnimator.setRepeatCount(ValueAnimator.INFINITE);
            this.cloud.scrollAnimator.setDuration(15000);
            this.cloud.scrollAnimator.setStartDelay(500);
            // Sets the frame delay for every animator in the process, not just this one.
            ValueAnimator.setFrameDelay(0);
            this.cloud.scrollAnimator.start();
        }
    }
}
