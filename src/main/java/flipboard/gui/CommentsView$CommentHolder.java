/*
 * View holder for one comment row. ButterKnife fills the view and resource fields at construction,
 * and the adapter sets comment on each bind so the click handlers act on the comment being shown.
 */
package flipboard.gui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class CommentsView$CommentHolder extends RecyclerView.ViewHolder {
    String namePattern;
    int avatarSize;
    int bodyColor;
    int mutedColor;
    int overflowTint;

    ImageView avatar;
    TextView name;
    TextView body;
    FrameLayout bodyContainer;
    ImageView overflowIcon;

    CommentsView$Comment comment;

    public CommentsView$CommentHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
