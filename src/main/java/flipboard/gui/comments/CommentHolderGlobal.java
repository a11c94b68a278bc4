/*
 * Shows one comment row in a RecyclerView. bind takes the Comment from an adapter object and fills
 * in the name, avatar, linked body text and a time line, and it makes the row long-clickable when
 * the comment has delete or long-press actions. ButterKnife injects the views and resources in the
 * constructor. If a mention edit text has been set through setMentionEditText, tapping the time
 * line starts a reply to the comment's item and inserts a mention of its author.
 */
package flipboard.gui.comments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.gui.FLMentionEditText;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.model.SearchResultItem;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.Format;
import flipboard.util.FLTextUtil;
import flipboard.util.Load;
import flipboard.util.TimeUtil;

public class CommentHolderGlobal extends RecyclerView.ViewHolder {

    ImageView avatarView;
    TextView nameView;
    TextView bodyView;
    TextView statsView;
    LinearLayout nameContainer;

    int primaryColor;
    int secondaryColor;
    int accentColor;

    int avatarSize;

    String statsPrefix;
    String statsSuffix;

    FLMentionEditText mentionEditText;
    /**
     * The comment from the latest bind; the avatar click listener in the view binder reads it.
     */
    Comment comment;

    public CommentHolderGlobal(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public final void bind(GlobalCommentaryAdapter.GlobalCommentaryObject object) {
        final Comment comment = object.getComment();
        this.comment = comment;
        if (comment != null) {
            Context context = itemView.getContext();

            nameView.setText(comment.authorDisplayName);

            // The fallback avatar is drawn from the name with a color picked from the name's hash
            // code. It is shown directly when there is no image URL and serves as the loading
            // placeholder otherwise.
            int avatarColor = ItemDisplayUtil.getAvatarColor(comment.authorDisplayName.hashCode());
            Drawable drawable = ItemDisplayUtil.createAvatarDrawable(itemView.getContext(), comment.authorDisplayName, avatarSize, avatarColor);
            if (!TextUtils.isEmpty(comment.authorImageUrl)) {
                Load.createLoader(context).circleCrop().load(comment.authorImageUrl)
                        .placeholder(drawable)
                        .into(this.avatarView);
            } else {
                this.avatarView.setImageDrawable(drawable);
            }
            // Only turns off clicking; the listener set by the view binder stays attached.
            if (FlipboardManager.isAvatarClickDisabled()) {
                avatarView.setClickable(false);
            }

            bodyView.setText(FLTextUtil.addSectionLinks(comment.text, comment.sectionLinks, null, null, "sectionLink", Color.BLACK));
            // Long-click is enabled if any of the three flags is set; comments built from feed
            // items have all three false.
            itemView.setLongClickable(comment.canDelete || comment.isOtherUsersFlipboardComment || comment.hasLongPressActions);
            CharSequence timeString = TimeUtil.formatTimeAgoStyled(context, comment.createdTimeMillis, true);
            // Combines the prefix string, the relative time and the suffix string loaded by the
            // view binder.
            statsView.setText(Format.format(statsPrefix, timeString, statsSuffix));
            // The listener is replaced on each bind and does nothing until a mention edit text has
            // been set.
            statsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mentionEditText != null) {
                        mentionEditText.startReply();
                        // This path reads comment.commentaryResultItem and authorSectionLink, so
                        // both must be non-null for a comment whose time line can be tapped.
                        mentionEditText.setItemReplyingTo(comment.commentaryResultItem.item);
                        FLMentionEditText editText = mentionEditText;
                        String userId = comment.authorSectionLink.userID;
                        String name = comment.authorDisplayName;
                        // Mention the comment's author in the reply
                        SearchResultItem mention = new SearchResultItem();
                        mention.searchTerm = name;
                        mention.title = name;
                        mention.userid = userId;
                        editText.insertMention(mention, name);
                    }
                }
            });
        }
    }

    /**
     * Lets the adapter handle taps on the name area.
     */
    public final void setNameContainerClickListener(View.OnClickListener listener) {
        nameContainer.setOnClickListener(listener);
    }

    public final void setMentionEditText(FLMentionEditText mentionEditText) {
        this.mentionEditText = mentionEditText;
    }

}
