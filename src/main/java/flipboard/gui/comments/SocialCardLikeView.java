/*
 * Shows whether a feed item is liked, a face pile of the people who liked it, and a message when
 * nobody has. Construction inflates the layout and binds the child views. After that, setLiked
 * syncs the toggle and setFacePileViewObjects fills the pile. Taps only send likes once feedItem,
 * activity and section are set. updateEmptyState chooses between showing the pile or the message
 * from the liked flag and the pile count.
 */
package flipboard.gui.comments;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLChameleonToggleButton;
import flipboard.gui.FLTextView;
import flipboard.model.Author;
import flipboard.model.FeedItem;
import flipboard.service.Section;

import java.util.List;

public class SocialCardLikeView extends LinearLayout {
    FLChameleonToggleButton      likeToggle;
    OverlappingFacePileView    facePileDisplay;
    FLTextView                emptyMessage;

    String personalizedEmptyFormat;
    String emptyMessageText;

    FeedItem      feedItem;
    FlipboardActivity activity;
    Section section;

    /**
     * The number of likers last passed to setFacePileViewObjects. It stays 0 until that call, so
     * an unliked item keeps showing the empty message.
     */
    private int facePileCount = 0;


    public SocialCardLikeView(Context context) {
        super(context);
        init(context);
    }

    public SocialCardLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.social_card_like_view, this, true);
        ButterKnife.bind(this);
    }

    public void setFacePileViewObjects(List<Author> likes) {
        // Skipped while feedItem is null, because updateEmptyState calls feedItem.isLiked().
        if (feedItem != null) {
            facePileCount = likes.size();
            facePileDisplay.setFacePileList(likes);
            updateEmptyState();
        }
    }

    public void setPersonalizedEmptyMessage(String referenceName) {
        // A null or empty name falls back to the plain message instead of formatting it into
        // personalizedEmptyFormat.
        if (!TextUtils.isEmpty(referenceName)) {
            emptyMessage.setText(String.format(personalizedEmptyFormat, referenceName));
        } else {
            emptyMessage.setText(emptyMessageText);
        }
    }

    /**
     * Needs feedItem to be set. Example: an unliked item with 0 likers shows the message. The same
     * item once liked shows the pile, even with a count of 0. setLiked does not call this method.
     */
    final void updateEmptyState() {
        if (feedItem.isLiked() || facePileCount != 0) {
            emptyMessage.setVisibility(GONE);
            facePileDisplay.setVisibility(VISIBLE);
        } else {
            emptyMessage.setVisibility(VISIBLE);
            facePileDisplay.setVisibility(GONE);
        }
    }

    public void setLiked(FeedItem item) {
        boolean isLiked = item.isLiked();
        likeToggle.setChecked(isLiked);
        facePileDisplay.setDisplayUserAvatar(isLiked);
    }
}
