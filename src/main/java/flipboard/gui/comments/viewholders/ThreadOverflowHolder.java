/*
 * A holder for the row that shows how many more comments a thread has; tapping it makes the
 * adapter rebuild and redraw its rows. The handler reads the adapter from the holder when tapped.
 * ThreadOverflowObject is its adapter row, with type 3 and a count that starts at 0.
 */
package flipboard.gui.comments.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.gui.comments.Comment;
import flipboard.gui.comments.GlobalCommentaryAdapter;
import flipboard.model.CommentaryResult;

public class ThreadOverflowHolder extends RecyclerView.ViewHolder {
    GlobalCommentaryAdapter adapter;

    TextView countDisplay;

    public ThreadOverflowHolder(GlobalCommentaryAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        ButterKnife.bind(this, view);
    }

    public final void setCount(int count) {
        // The count is shown as plain digits, e.g. 12 becomes "12". This needs the binding done in
        // the constructor.
        countDisplay.setText(String.valueOf(count));
    }

    public static class ThreadOverflowObject implements GlobalCommentaryAdapter.GlobalCommentaryObject {
        public int overflowCount;

        public ThreadOverflowObject() {
            this.overflowCount = 0;
        }

        @Override
        public int getType() {
            return 3;
        }

        @Override
        public CommentaryResult.Item getCommentaryResultItem() {
            return null;
        }

        @Override
        public Comment getComment() {
            return null;
        }
    }
}
