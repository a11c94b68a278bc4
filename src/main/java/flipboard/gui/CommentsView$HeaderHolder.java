/*
 * View holder for the header row. The adapter sets section and feedItem on every bind, and onClick
 * needs both to open the social info screen for likes or shares.
 */
package flipboard.gui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.activities.SocialInfoFragment;
import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.service.Section;

public class CommentsView$HeaderHolder extends RecyclerView.ViewHolder {
    TextView title;
    TextView reason;
    View socialButtons;
    TextView likes;
    TextView reflips;

    Section section;
    FeedItem feedItem;

    public CommentsView$HeaderHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public final void onClick(View v) {
        String socialChoice;
        // The likes id opens the likes list, while the shares id and any other id fall back to
        // shares.
        switch (v.getId()) {
            case R.id.comment_likes:
                socialChoice = "likes";
                break;
            case R.id.comment_reflips:
            default:
                socialChoice = "shares";
                break;
        }
        Intent intent = SocialInfoFragment.createIntent(v.getContext(), socialChoice, section, feedItem);
        v.getContext().startActivity(intent);
    }
}
