/*
 * Feeds the comments RecyclerView. Position 0 is always a header describing the feed item, and
 * each later position p shows comments[p - 1]. The list starts with a caption placeholder when the
 * item has a visible caption, and it grows as CommentsView$5 appends entries. The removal
 * listeners and the flag flow shrink it. The header shows the caption, the author, the reason and
 * the like and share counts. Comment rows show the author, the age, the avatar and the text,
 * colored differently for the item's author, and open an options dialog on click.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.R;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.UserState;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.Format;
import flipboard.util.ColorFilterUtil;
import flipboard.util.FLTextUtil;
import flipboard.util.Load;
import flipboard.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommentsView$Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEWTYPE_HEADER = 0;
    private static final int VIEWTYPE_COMMENT = 1;

    /**
     * The owning view supplies resources, ties network calls to its lifetime and refetches
     * commentary after a removal.
     */
    final CommentsView commentsView;
    final FeedItem feedItem;
    final Section section;
    /**
     * Comment rows in display order, where index i is shown at adapter position i + 1. The first
     * entry may be the caption placeholder.
     */
    final List<CommentsView$Comment> comments;

    private final LayoutInflater inflater;
    /**
     * Labels for the options dialog, resolved once from resources in the constructor. blockLabel
     * is a format that takes the author name.
     */
    String flagLabel;
    String removeLabel;
    String blockLabel;
    /**
     * Muted authors used to filter incoming comments. The field stays null until CommentsView$5
     * loads it from the user state.
     */
    List<UserState.MutedAuthor> mutedAuthors;

    public CommentsView$Adapter(CommentsView commentsView, Context context, Section section, FeedItem feedItem) {
        super();
        this.commentsView = commentsView;
        this.inflater = LayoutInflater.from(context);
        this.section = section;
        this.feedItem = feedItem;
        this.flagLabel = context.getResources().getString(R.string.comment_option_flag);
        this.removeLabel = context.getResources().getString(R.string.comment_option_remove);
        this.blockLabel = context.getResources().getString(R.string.comment_option_block);
        // Item ids are plain positions and not stable, because rows shift when comments are
        // inserted or removed.
        this.setHasStableIds(false);

        comments = new ArrayList<>();
        // A non-empty caption is shown as the first comment unless the item hides it, and an empty
        // or null caption adds nothing.
        String caption = feedItem.getPlainText();
        if (!feedItem.hideCaptionInAttribution && caption != null && caption.length() > 0) {
            CommentsView$Comment placeholder = CommentsView$Comment.fromCaption(feedItem, caption);
            comments.add(placeholder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, so an empty comment list still yields one header row.
        switch (position) {
            case 0:
                return VIEWTYPE_HEADER;
            default:
                return VIEWTYPE_COMMENT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEWTYPE_HEADER:
                View headerView = inflater.inflate(R.layout.comments_view_header_row, parent, false);
                return new CommentsView$HeaderHolder(headerView);
            case VIEWTYPE_COMMENT:
                View commentView = inflater.inflate(R.layout.comments_view_comment_row, parent, false);
                return new CommentsView$CommentHolder(commentView);
            // Unknown view types fall back to a comment row.
            default:
                View unknown = inflater.inflate(R.layout.comments_view_comment_row, parent, false);
                return new CommentsView$CommentHolder(unknown);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case VIEWTYPE_HEADER: {
                CommentsView$HeaderHolder headerHolder = (CommentsView$HeaderHolder) viewHolder;
                headerHolder.section = section;
                headerHolder.feedItem = feedItem;
                Resources res = headerHolder.itemView.getResources();

                // author is a linked "by" line when the item has an author section link, and null
                // otherwise.
                FeedSectionLink authorSectionLink = feedItem.getAuthorSectionLink();
                CharSequence author;
                if (authorSectionLink == null) {
                    author = null;
                } else {
                    author = FLTextUtil.addSectionLinks(Format.format(headerHolder.itemView.getResources().getString(R.string.by_author_format), authorSectionLink.title), Collections.singletonList(authorSectionLink), section, feedItem.flintAd, "socialCard", 0);
                }

                // The caption decides the title. When it is empty, the title is just the author
                // line, which may be null. Otherwise it is the shares title, the caption and, when
                // present, the author line, joined with spaces.
                CharSequence comment = ItemDisplayUtil.getCaption(feedItem, section, "socialCard", ContextCompat.getColor(headerHolder.itemView.getContext(), R.color.magazine_picker_next_background), false, false);
                CharSequence titleText;
                if (TextUtils.isEmpty(comment)) {
                    titleText = author;
                } else {
                    String commentedOn = res.getString(R.string.social_shares_title);
                    titleText = author == null ? TextUtils.concat(commentedOn, " ", comment) : TextUtils.concat(commentedOn, " ", comment, " ", author);
                }
                headerHolder.title.setText(titleText);
                // LinkMovementMethod lets the section links inside the title respond to taps.
                headerHolder.title.setMovementMethod(LinkMovementMethod.getInstance());

                // The reason row is hidden when there is no reason text, and shown with the text
                // otherwise.
                CharSequence contextText = ItemDisplayUtil.getReason(feedItem, section, "socialCard", false);
                if (TextUtils.isEmpty(contextText)) {
                    headerHolder.reason.setVisibility(View.GONE);
                } else {
                    headerHolder.reason.setVisibility(View.VISIBLE);
                    headerHolder.reason.setText(contextText);
                }

                // Like and share counts come from the item's commentary, and without commentary
                // the whole social row is hidden.
                if (feedItem.commentary != null) {
                    headerHolder.socialButtons.setVisibility(View.VISIBLE);
                    int likesCount = feedItem.commentary.likeCount;
                    int reflipsCount = feedItem.commentary.shareCount;

                    if (likesCount == 0) {
                        headerHolder.likes.setVisibility(View.GONE);
                    } else {
                        headerHolder.likes.setVisibility(View.VISIBLE);
                        // Picks singular or plural wording: 1 gives the singular string and 5 the
                        // plural one. Both are formatted with the count after a symbol prefix.
                        String likeText = "\u2661 " + Format.format(res.getString(likesCount == 1 ? R.string.count_like_singular : R.string.count_like_plural), likesCount);
                        headerHolder.likes.setText(likeText);
                    }

                    // Shares appear only when the app is not social-restricted and the count is
                    // non-zero. The "+ " prefix is added only when likes are shown. For example,
                    // visible likes and 3 shares give "+ 3 " followed by the config service's
                    // plural share word.
                    if (!FlipboardManager.instance.isSocialRestricted() && reflipsCount != 0) {
                        headerHolder.reflips.setVisibility(View.VISIBLE);
                        ConfigService configService = FlipboardManager.instance.getConfigService(feedItem.service);
                        StringBuilder reflipText = new StringBuilder();
                        if (headerHolder.likes.getVisibility() == View.VISIBLE) {
                            reflipText.append("+ ");
                        }
                        String itemPlural = reflipsCount == 1 ? configService.singularShareItemString() : configService.pluralShareItemString();
                        reflipText.append(Format.format("%d " + itemPlural, reflipsCount));

                        headerHolder.reflips.setText(reflipText.toString());
                    } else {
                        headerHolder.reflips.setVisibility(View.GONE);
                    }

                    // A count of zero makes its view unclickable, so a tap cannot open an empty
                    // likes or shares list.
                    headerHolder.likes.setClickable(likesCount != 0);
                    headerHolder.reflips.setClickable(reflipsCount != 0);
                } else {
                    headerHolder.socialButtons.setVisibility(View.GONE);
                }
                break;
            }
            case VIEWTYPE_COMMENT: {
                CommentsView$CommentHolder commentHolder = (CommentsView$CommentHolder) viewHolder;
                // Row 0 is the header, so comment rows read the list one index lower.
                int index = position - 1;
                final CommentsView$Comment comment = comments.get(index);
                commentHolder.comment = comment;
                commentHolder.name.setText(Format.format(commentHolder.namePattern, comment.authorName, TimeUtil.formatTimeAgoStyled(commentHolder.itemView.getContext(), comment.dateCreatedMillis, true)));
                // The fallback avatar is built from the author name and a color value derived from
                // the name's hash. It also serves as the placeholder while a remote avatar loads.
                int colorIndex = ItemDisplayUtil.getAvatarColor(comment.authorName.hashCode());
                Drawable avatarDrawable = ItemDisplayUtil.createAvatarDrawable(commentHolder.itemView.getContext(), comment.authorName, commentHolder.avatarSize, colorIndex);
                if (!TextUtils.isEmpty(comment.avatarUrl)) {
                    // Load avatar
                    Load.createLoader(commentHolder.itemView.getContext()).prepare().load(comment.avatarUrl).placeholder(avatarDrawable).into(commentHolder.avatar);
                } else {
                    commentHolder.avatar.setImageDrawable(avatarDrawable);
                }
                // Under social restriction the avatar is made unclickable, so touches on it do not
                // reach the author-section click handler set by the view binder.
                if (FlipboardManager.instance.isSocialRestricted()) {
                    commentHolder.avatar.setClickable(false);
                }
                commentHolder.body.setText(FLTextUtil.addSectionLinks(comment.text, comment.sectionLinks, null, null, "sectionLink", comment.isAuthor ? Color.WHITE : 0));
                // Comments by the item's author get a bubble tinted with the avatar color value
                // and white text. Other comments get the muted tint and the regular body color.
                Drawable backgroundDrawable = ContextCompat.getDrawable(commentHolder.itemView.getContext(), R.drawable.comment_background);
                ColorFilterUtil.tintDrawable(backgroundDrawable, comment.isAuthor ? colorIndex : commentHolder.mutedColor);
                AndroidUtil.setBackground(commentHolder.bodyContainer, backgroundDrawable);
                commentHolder.body.setTextColor(comment.isAuthor ? Color.WHITE : commentHolder.bodyColor);
                // Long clicks are enabled only when at least one of delete, flag or block is
                // allowed.
                commentHolder.itemView.setLongClickable(comment.canDelete || comment.canFlag || comment.canBlock);

                Resources resources = commentHolder.itemView.getContext().getResources();
                Drawable overflowDrawable = ColorFilterUtil.tintDrawable(resources.getDrawable(R.drawable.ic_comment_overflow), commentHolder.overflowTint);
                commentHolder.overflowIcon.setImageDrawable(overflowDrawable);

                // The options listener is attached only when the row view is clickable. Otherwise
                // any listener left on a recycled row is cleared, so it cannot act on the wrong
                // comment.
                if (commentHolder.itemView.isClickable()) {
                    commentHolder.itemView.setOnClickListener(new CommentsView$Adapter$1(this, commentHolder));
                } else {
                    commentHolder.itemView.setOnClickListener(null);
                }
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One header row plus one row per comment.
        return 1 + comments.size();
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }
}
