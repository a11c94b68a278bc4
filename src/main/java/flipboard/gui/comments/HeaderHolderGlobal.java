/*
 * Shows the header of a comment thread: the author avatar, a linked title, an optional caption, a
 * line with the time and counts, and a like view with its face pile when a likers list is given.
 * bindFeedItem takes its counts from the item's own commentary. bindCommentary takes them from a
 * commentary result item and always hides the like view. Either bind stores the feed item, so
 * refresh can later redraw the counts and the like state without a full rebind. The constructor
 * needs the view's context to resolve to a FlipboardActivity, which later loads avatars and count
 * strings.
 */
package flipboard.gui.comments;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLTextView;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.model.Author;
import flipboard.model.CommentaryResult;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;
import flipboard.util.FLTextUtil;
import flipboard.util.Load;
import flipboard.util.TimeUtil;

import java.util.List;

public class HeaderHolderGlobal extends RecyclerView.ViewHolder {

    FLMediaView avatarView;
    TextView titleView;
    TextView captionView;
    FLTextView socialStatsView;
    SocialCardLikeView socialCardLikeView;

    private FeedItem feedItem;

    /**
     * Found once in the constructor; the cast throws if the found activity is not a
     * FlipboardActivity.
     */
    private FlipboardActivity activity;

    String statsSeparator;

    public HeaderHolderGlobal(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        activity = (FlipboardActivity) AndroidUtil.findActivity(itemView.getContext());
    }

    public final void bindFeedItem(Section section, FeedItem item, List<Author> likers, String emptyMessage) {
        this.feedItem = item;
        loadAvatar(item);
        setTitle(item);
        setCaption(item);
        // Without commentary there are no counts, so the stats line is hidden rather than showing
        // only the time.
        if (item.commentary != null) {
            setSocialStats(item, item.commentary.likeCount, item.commentary.shareCount, item.commentary.commentCount);
        } else {
            socialStatsView.setVisibility(View.GONE);
        }

        // A non-null likers list, even an empty one, shows the like view wired to this item,
        // activity and section. Null hides the view and clears those references, so refresh then
        // skips the like state.
        if (likers != null) {
            SocialCardLikeView likeView = socialCardLikeView;
            FlipboardActivity activity = this.activity;
            likeView.feedItem = item;
            likeView.activity = activity;
            likeView.section = section;
            socialCardLikeView.setFacePileViewObjects(likers);
            socialCardLikeView.setLiked(item.getPrimaryItem());
            socialCardLikeView.setVisibility(View.VISIBLE);
        } else {
            SocialCardLikeView likeView = socialCardLikeView;
            likeView.feedItem = null;
            likeView.activity = null;
            likeView.section = null;
            socialCardLikeView.setVisibility(View.GONE);
        }

        // Applied whether or not the like view is visible.
        socialCardLikeView.setPersonalizedEmptyMessage(emptyMessage);
    }

    public final void bindCommentary(GlobalCommentaryAdapter.GlobalCommentaryObject object) {
        if (object != null) {
            CommentaryResult.Item commentaryResultItem = object.getCommentaryResultItem();
            // A null object or result item leaves the header unchanged.
            if (commentaryResultItem != null) {
                feedItem = commentaryResultItem.item;
                loadAvatar(feedItem);
                setTitle(feedItem);
                setCaption(feedItem);
                setSocialStats(feedItem, commentaryResultItem.likeCount, commentaryResultItem.shareCount, commentaryResultItem.commentCount);
                // The commentary path never shows the like view.
                socialCardLikeView.setVisibility(View.GONE);
            }
        }
    }

    private void loadAvatar(final FeedItem item) {
        // The placeholder is built from the author's name at size 40. It is shown alone when there
        // is no image URL, and otherwise while the image loads.
        Drawable drawable = ItemDisplayUtil.getAvatarPlaceholder(activity, item.authorDisplayName, 40);
        if (item.authorImage == null || item.authorImage.getSmallestAvailableUrl() == null) {
            avatarView.setDrawable(drawable);
        } else {
            Load.createLoader(activity).circleCrop().load(item.authorImage.getSmallestAvailableUrl())
                    .placeholder(drawable).into(avatarView);
        }
    }

    private void setTitle(final FeedItem item) {
        titleView.setText(ItemDisplayUtil.getTitleText(activity, item));
        // Makes links inside the title text respond to taps.
        titleView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setCaption(final FeedItem item) {
        if (item == null || TextUtils.isEmpty(item.text)) {
            captionView.setVisibility(View.GONE);
        } else {
            captionView.setVisibility(View.VISIBLE);
            // Section links inside the caption become tappable spans tagged "socialCard".
            captionView.setText(FLTextUtil.addSectionLinks(item.text, item.sectionLinks, null, null, "socialCard", 0));
        }
    }

    /**
     * Builds the time, then each positive count after a separator, in like, share, comment order,
     * skipping zero counts. With likes 3, shares 0 and comments 1 it gives the time, a separator,
     * the like count, a separator, and the comment count.
     */
    private void setSocialStats(FeedItem item, int likeCount, int shareCount, int commentCount) {
        if (item == null) {
            socialStatsView.setVisibility(View.GONE);
        } else {
            socialStatsView.setVisibility(View.VISIBLE);
            SpannableStringBuilder socialCountTextBuilder = new SpannableStringBuilder();
            // dateCreated is in seconds, so it is scaled to milliseconds.
            socialCountTextBuilder.append(TimeUtil.formatTimeAgoStyled(itemView.getContext(), item.dateCreated * 1000L, true));
            if (likeCount > 0) {
                socialCountTextBuilder.append(statsSeparator);
                socialCountTextBuilder.append(ItemDisplayUtil.formatCount(activity.getResources(), likeCount, R.string.count_like_singular, R.string.count_like_plural));
            }
            if (shareCount > 0) {
                socialCountTextBuilder.append(statsSeparator);
                socialCountTextBuilder.append(ItemDisplayUtil.formatCount(activity.getResources(), shareCount, R.string.count_share_singular, R.string.count_share_plural));
            }
            if (commentCount > 0) {
                socialCountTextBuilder.append(statsSeparator);
                socialCountTextBuilder.append(ItemDisplayUtil.formatCount(activity.getResources(), commentCount, R.string.count_comment_singular, R.string.count_comment_plural));
            }
            socialStatsView.setText(socialCountTextBuilder);
        }
    }

    /**
     * Needs an earlier bind, because feedItem is read directly. It recomputes the counts from the
     * item's commentary and, when the like view is wired to an item, updates the face pile from
     * that item's liked state.
     */
    public final void refresh() {
        if (feedItem.commentary != null) {
            setSocialStats(feedItem, feedItem.commentary.likeCount, feedItem.commentary.shareCount, feedItem.commentary.commentCount);
        }
        if (socialCardLikeView.feedItem != null) {
            // The user's own avatar appears in the face pile exactly when the item is liked.
            socialCardLikeView.facePileDisplay.setDisplayUserAvatar(socialCardLikeView.feedItem.isLiked());
            socialCardLikeView.updateEmptyState();
        }
    }
}
