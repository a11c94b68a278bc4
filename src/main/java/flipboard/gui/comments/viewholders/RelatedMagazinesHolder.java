/*
 * A RecyclerView holder that shows related magazines in a StaticMagazineGrid limited to two rows,
 * with a more entry. RelatedMagazinesObject is the adapter row for this holder; it reports type 4
 * and no commentary item or comment.
 */
package flipboard.gui.comments.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import flipboard.gui.StaticMagazineGrid;
import flipboard.gui.comments.Comment;
import flipboard.gui.comments.GlobalCommentaryAdapter;
import flipboard.model.CommentaryResult;
import flipboard.model.FeedItem;
import flipboard.model.Magazine;
import flipboard.service.Section;

import java.util.List;

public class RelatedMagazinesHolder extends RecyclerView.ViewHolder {
    StaticMagazineGrid gridView;

    public RelatedMagazinesHolder(View v) {
        super(v);
        // Must run before bindMagazines, which dereferences gridView.
        ButterKnife.bind(this, v);
    }

    public final void bindMagazines(List<Magazine> magazines, Section section, FeedItem feedItem) {
        // A new listener on each bind captures the current section and item, so a recycled holder
        // does not open the previous item's list.
        RelatedMagazinesHolder$1 moreClickListener = new RelatedMagazinesHolder$1(this, section, feedItem);
        gridView.showMore = true;
        gridView.onMoreClickListener = moreClickListener;
        gridView.setMaxRows(2);
        gridView.setMagazines(magazines);
    }

    public static class RelatedMagazinesObject implements GlobalCommentaryAdapter.GlobalCommentaryObject {
        public List<Magazine> magazines;

        public RelatedMagazinesObject(List<Magazine> magazines) {
            this.magazines = magazines;
        }

        @Override
        public int getType() {
            // The adapter uses this value to tell this row apart from the others; the thread
            // overflow row uses 3 and the reply row uses 5.
            return 4;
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
