/*
 * A row of actions under a feed item: share, like and flip buttons, a comment count beside an icon
 * or a face pile, and a line of like and share counts. bind chooses which controls are visible
 * from the item's service and capability flags, then fills the texts from the primary item's
 * commentary. While the bar is attached it observes that primary item, so commentary changes
 * refresh the counts and the like button style. onMeasure and onLayout place the actions container
 * at the top right and the activity text at the bottom right. On the left they place the face pile
 * or icon, followed by one text view.
 */
package flipboard.gui.section;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLChameleonImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.FLToast;
import flipboard.gui.FLViewGroup;
import flipboard.gui.FlipUIController;
import flipboard.gui.comments.OverlappingFacePileView;
import flipboard.model.Author;
import flipboard.model.Commentary;
import flipboard.model.CommentaryResult;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.HasCommentaryItem;
import flipboard.model.Magazine;
import flipboard.service.Account;
import flipboard.service.FacebookMessengerProxy;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.Format;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;
import flipboard.usage.UsageHelper;
import flipboard.util.ColorFilterUtil;
import flipboard.util.FlipboardUtil;
import flipboard.util.SocialHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ItemActionBar extends FLViewGroup implements HasCommentaryItem.CommentaryChangedObserver {

    /**
     * Assigned by ButterKnife.bind in initView and set back to null by the unbinder; none of these
     * views exist before that bind call.
     */
    FLChameleonImageView flipButton;
    FLChameleonImageView shareButton;
    FLChameleonImageView likeButton;
    FLStaticTextView commentTextView;
    ImageView commentIconView;
    FLTextView activityTextView;
    LinearLayout actionItemsContainer;
    OverlappingFacePileView overlappingFacePileView;
    FLTextView socialTextView;

    /**
     * section and feedItem are set near the end of bind and read by the click handlers and by the
     * commentary updates; they stay null until bind runs.
     */
    Section section;
    FeedItem feedItem;
    /**
     * useSimpleCuration is true only when FlipboardApplication.appStarted is false at construction
     * and the use_simple_curation preference is set; it is never recomputed.
     */
    boolean useSimpleCuration;
    private boolean inverted;

    /**
     * Reused and cleared on every commentary update; it holds at most three commenters, or a
     * single placeholder author when the face pile would otherwise be empty.
     */
    private List<Author> facePileAuthors;
    /**
     * configService is null until bind, and updateActionIcons does nothing while it is null, so
     * calling setInverted before bind changes only the text colors and the comment icon tint.
     */
    private ConfigService configService;
    /**
     * Decides whether the bar registers as an observer when attached and whether bind loads
     * commentary; it reflects the last bind.
     */
    private boolean hasSocialItem;

    public ItemActionBar(Context context) {
        super(context);
        initView();
    }

    public ItemActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ItemActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        useSimpleCuration = !FlipboardApplication.appStarted && FlipboardManager.instance.sharedPreferences.getBoolean("use_simple_curation", false);
        int itemPadding = getResources().getDimensionPixelSize(R.dimen.item_padding);
        setPadding(getResources().getDimensionPixelSize(R.dimen.page_padding), itemPadding, 0, itemPadding);
        // The layout must be inflated into this view group before ButterKnife.bind, which looks up
        // the children by id.
        LayoutInflater.from(getContext()).inflate(R.layout.item_action_bar, this);
        ButterKnife.bind(this);
        setBackgroundResource(R.drawable.item_background);
        setOnClickListener(new ItemActionBar$1(this));

        // When the proxy flag is on, the share icon changes; onShareClicked checks the same flag
        // to choose the proxy path.
        if (FacebookMessengerProxy.enabled) {
            shareButton.setImageResource(R.drawable.ic_share);
        }
        facePileAuthors = new ArrayList<>(3); // A list of three profile pictures will be enough
    }

    /**
     * Only id 0 is recognized, and it maps to the flip button. The method returns null for any
     * other id, and also when the flip button is GONE; an INVISIBLE flip button is still returned.
     */
    public final View findActionView(int id) {
        View v = null;
        switch (id) {
            case 0:
                v = this.flipButton.getVisibility() != GONE ? this.flipButton : null;
                break;
        }
        return v;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width always follows the parent's spec. The height is the padding plus the taller of
        // two stacks: the comment text or icon on the left, and the actions container above the
        // activity text on the right. For example, comment text 40, icon 24, container 48,
        // activity 20 and padding 8 each give 8 + max(40, 68) + 8 = 84.
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        measureChildView(this.overlappingFacePileView, widthMeasureSpec, heightMeasureSpec);
        // The social text is offered only the width left after the face pile and its margins.
        int socialWidthUsed = getMeasuredWidthWithMargins(this.overlappingFacePileView);
        measureChildWithMargins(this.socialTextView, widthMeasureSpec, socialWidthUsed, heightMeasureSpec, 0);

        measureChildView(this.activityTextView, widthMeasureSpec, heightMeasureSpec);
        measureChildView(this.actionItemsContainer, widthMeasureSpec, heightMeasureSpec);
        // The comment text and icon are offered only the width left after the actions container
        // and its margins.
        int widthUsed = getMeasuredWidthWithMargins(this.actionItemsContainer);
        measureChildWithMargins(this.commentTextView, widthMeasureSpec, widthUsed, heightMeasureSpec, 0);
        measureChildWithMargins(this.commentIconView, widthMeasureSpec, widthUsed, heightMeasureSpec, 0);

        int totalHeight = getPaddingTop() + Math.max(
                Math.max(getMeasuredHeightWithMargins(this.commentTextView), getMeasuredHeightWithMargins(this.commentIconView)),
                getMeasuredHeightWithMargins(this.actionItemsContainer) + getMeasuredHeightWithMargins(this.activityTextView)) + getPaddingBottom();

        setMeasuredDimension(w, totalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout bounds are relative to this view, so the right and bottom edges come from r - l
        // and b - t.
        int actionItemTileLeft = getPaddingLeft();
        int actionItemTileRight = r - l - getPaddingRight();
        int actionItemTileBottom = b - t - getPaddingBottom();

        // Layout activity first, right-aligned just above actionItemTileBottom
        layoutChildFromBottom(this.activityTextView, actionItemTileBottom, actionItemTileLeft, actionItemTileRight, 5);
        // Layout actionItemsContainer, right-aligned at the top
        layoutChildFromTop(this.actionItemsContainer, getPaddingTop(), actionItemTileLeft, actionItemTileRight, 5);

        // The left-side views are centered vertically in the band of the activity text when it is
        // visible, and otherwise in the band of the actions container.
        int layoutBoundTop;
        int layoutBoundBottom;
        if (this.activityTextView.getVisibility() == VISIBLE) {
            layoutBoundTop = this.activityTextView.getTop();
            layoutBoundBottom = this.activityTextView.getBottom();
        } else {
            layoutBoundTop = this.actionItemsContainer.getTop();
            layoutBoundBottom = this.actionItemsContainer.getBottom();
        }

        // left side: facepile OR icon view, then social text view OR comment text view.
        int currentLeft = actionItemTileLeft;
        // layoutChildFromLeft's return value is added to currentLeft, so the text view starts
        // right after the face pile or the icon.
        if (this.overlappingFacePileView.getVisibility() == View.VISIBLE) {
            currentLeft += layoutChildFromLeft(this.overlappingFacePileView, currentLeft, layoutBoundTop, layoutBoundBottom, Gravity.CENTER_VERTICAL);
        } else {
            currentLeft += layoutChildFromLeft(this.commentIconView, currentLeft, layoutBoundTop, layoutBoundBottom, Gravity.CENTER_VERTICAL);
        }

        // bind makes exactly one of socialTextView and commentTextView visible, and only that one
        // is laid out here.
        if (this.socialTextView.getVisibility() == View.VISIBLE) {
            layoutChildFromLeft(this.socialTextView, currentLeft, layoutBoundTop, layoutBoundBottom, Gravity.CENTER_VERTICAL);
        } else {
            layoutChildFromLeft(this.commentTextView, currentLeft, layoutBoundTop, layoutBoundBottom, Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * Does nothing when the value is unchanged. Otherwise it restyles the action buttons and
     * recolors the activity, comment and social text and the comment icon.
     */
    public void setInverted(boolean inverted) {
        if (inverted != this.inverted) {
            this.inverted = inverted;
            updateActionIcons();
            this.activityTextView.setTextColor(getResources().getColor(inverted ? R.color.item_action_text_inverted : R.color.item_action_text));
            updateColors();
            this.socialTextView.setTextColor(getResources().getColor(!inverted ? R.color.item_action_text : R.color.item_action_text_inverted));
        }
    }

    private void updateColors() {
        // The icon tint and the comment color are chosen separately: when inverted, the icon
        // becomes white while the comment text takes the inverted text color.
        int iconTint = getResources().getColor(inverted ? R.color.white : R.color.item_action_text);
        int commentColor = getResources().getColor(inverted ? R.color.item_action_text_inverted : R.color.item_action_text);
        commentTextView.setTextColor(commentColor);

        // mutate() keeps the tint on this view's copy of the drawable rather than on the shared
        // resource state.
        Drawable drawable = ColorFilterUtil.tintDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_item_action, null).mutate(),
                iconTint);
        commentIconView.setImageDrawable(drawable);
    }

    /**
     * Must run before the bar is measured and laid out, since the visibility set here decides what
     * onLayout places. It also supplies the fields that the click handlers and updateActionIcons
     * read.
     */
    public final void bind(Section section, FeedItem feedItem) {
        String serviceName = feedItem.socialServiceName();
        // An item with no social service name uses the default service's config, which is the only
        // service that starts with the like and comment controls shown.
        if (serviceName == null) {
            serviceName = "flipboard";
        }
        configService = FlipboardManager.instance.getConfigService(serviceName);

        flipButton.setTag(feedItem);
        if (serviceName.equals("flipboard")) {
            likeButton.setVisibility(VISIBLE);
            commentTextView.setVisibility(VISIBLE);
            commentIconView.setVisibility(VISIBLE);
        } else {
            likeButton.setVisibility(GONE);
            commentTextView.setVisibility(GONE);
            commentIconView.setVisibility(GONE);
        }

        // Capability flags set share and flip here, and can only hide the other views, on top of
        // the service-based defaults above.
        shareButton.setVisibility(feedItem.canShareUrl() ? VISIBLE : GONE);
        flipButton.setVisibility(feedItem.canShareLink ? VISIBLE : GONE);
        if (!feedItem.canLike) {
            likeButton.setVisibility(GONE);
        }
        if (!feedItem.canReply) {
            commentTextView.setVisibility(GONE);
            commentIconView.setVisibility(GONE);
        }

        // These lines then set the face pile, comment icon and both text views outright, whatever
        // was chosen for them above. With showFacePile true, the face pile and social text are
        // shown and the icon and comment text are GONE.
        overlappingFacePileView.setVisibility(showFacePile ? VISIBLE : GONE);
        commentIconView.setVisibility(showFacePile ? GONE : VISIBLE);
        socialTextView.setVisibility(usesSimpleLayout() ? VISIBLE : GONE);
        commentTextView.setVisibility(usesSimpleLayout() ? GONE : VISIBLE);
        // Simple curation hides the activity text, share and flip regardless of the earlier flags,
        // and adds a long press on like that flips the item.
        if (useSimpleCuration) {
            activityTextView.setVisibility(GONE);
            shareButton.setVisibility(GONE);
            flipButton.setVisibility(GONE);
            likeButton.setOnLongClickListener(new ItemActionBar$2(this, section, feedItem));
        }

        // Assigned only after the visibility work and before updateActionIcons, which reads
        // feedItem.
        this.feedItem = feedItem;
        this.section = section;

        updateActionIcons();
        updateColors();

        FeedItem primaryItem = feedItem.getPrimaryItem();
        String primaryItemService = primaryItem.service;
        // An item counts as social when its primary item has a social id or its service is the
        // default one; only then is commentary loaded here and observed on attach.
        hasSocialItem = primaryItem.getSocialId() != null || (primaryItemService != null && primaryItemService.equals("flipboard"));
        // All three texts are cleared first, so a bar bound again never shows the previous item's
        // counts, even when the new item has no social data.
        commentTextView.setText("");
        socialTextView.setText("");
        activityTextView.setText("");
        if (hasSocialItem) {
            updateCommentary(feedItem.getPrimaryItem());
        }
    }

    /**
     * The social text takes the place of the comment text whenever the face pile is shown or
     * simple curation is on.
     */
    private boolean usesSimpleLayout() {
        return (showFacePile || useSimpleCuration);
    }

    /**
     * Registration depends on hasSocialItem from the last bind, and the counts are reloaded on
     * every attach because no notifications arrive while the bar is detached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (hasSocialItem) {
            feedItem.getPrimaryItem().addObserver(this);
            updateCommentary(feedItem.getPrimaryItem());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (hasSocialItem) {
            feedItem.getPrimaryItem().removeObserver(this);
        }
    }

    /**
     * Called by the observed primary item; both the counts and the like button style are
     * refreshed, since either may depend on what changed.
     */
    @Override
    public void onCommentaryChanged(HasCommentaryItem changed, int fieldMask) {
        updateCommentary(changed);
        updateActionIcons();
    }

    /**
     * Counts come from ItemDisplayUtil.formatCount, and a null result means that count is left
     * out. With simple curation, likes and comments are joined into the one text slot. Otherwise,
     * likes and shares go to the activity line, which is hidden when both are null, and the text
     * slot shows the comment count alone. A null comment string is replaced by a fixed fallback
     * string.
     */
    private void updateCommentary(HasCommentaryItem item) {
        CommentaryResult.Item result = item.commentary;
        facePileAuthors.clear();
        if (result != null) {
            List<String> countStrings = new ArrayList<>(3);
            // Counts are aggregated only for cover-story sections, and only while includeAllCounts
            // is set.
            boolean aggregated = this.section.isCoverStories() && includeAllCounts;
            String likeString = ItemDisplayUtil.formatCount(getResources(),
                    result.getCountForType("likes", aggregated),
                    R.string.count_like_singular, R.string.count_like_plural);
            String commentString = ItemDisplayUtil.formatCount(getResources(),
                    result.getCountForType("comments", aggregated),
                    R.string.count_comment_singular, R.string.count_comment_plural);
            String shareString = ItemDisplayUtil.formatCount(getResources(),
                    result.getCountForType("shares", aggregated),
                    R.string.count_share_singular, R.string.count_share_plural);

            if (useSimpleCuration) {
                if (likeString != null) {
                    countStrings.add(likeString);
                }
                if (commentString != null) {
                    countStrings.add(commentString);
                }
                commentString = null;
                if (!countStrings.isEmpty()) {
                    // Example: with both a like string and a comment string, the two are joined
                    // with the count_list_format separator; with neither, commentString stays null
                    // and the fallback is used.
                    commentString = Format.join(getResources().getString(R.string.count_list_format), countStrings);
                }
            } else {
                if (likeString != null) {
                    countStrings.add(likeString);
                }
                if (shareString != null) {
                    countStrings.add(shareString);
                }
                String activityString = null;
                if (!countStrings.isEmpty()) {
                    activityString = Format.join(getResources().getString(R.string.count_list_format), countStrings);
                }
                if (activityString == null) {
                    activityTextView.setVisibility(GONE);
                } else {
                    activityTextView.setVisibility(VISIBLE);
                    activityTextView.setText(activityString);
                }
            }
            if (commentString == null) {
                commentString = null;
            }

            if (commentString == null) {
                commentString = getContext().getString(R.string.comment_count_fallback);
            }
            if (usesSimpleLayout()) {
                this.socialTextView.setText(commentString);
            } else {
                this.commentTextView.setText(commentString);
            }

            if (result.commentary != null) {
                List<Commentary> comments = result.commentary;
                int commentsCount = comments.size();
                // Scans the comments in order and stops after the third face-pile commenter, so at
                // most three pictures are collected however long the list is.
                for (int i = 0, facepilePictureCount = 0; i < commentsCount && facepilePictureCount < 3; i++) {
                    Commentary object = comments.get(i);
                    if (object.isFacepile()) {
                        this.facePileAuthors.add(object);
                        facepilePictureCount++;
                    }
                }
            }
        }
        // When no commenter qualifies, the face pile shows one picture: the user's account for the
        // default service, or an empty Author when there is no such account.
        if (showFacePile) {
            if (facePileAuthors.size() == 0) {
                Account account = FlipboardManager.instance.user.getAccountForService("flipboard");
                if (account != null) {
                    facePileAuthors.add(new Author(account));
                } else { // for sign out
                    facePileAuthors.add(new Author());
                }
            }
            overlappingFacePileView.setFacePileList(facePileAuthors);
        }
    }

    /**
     * Skipped until bind has set configService. The like button is styled as active when the
     * primary item is liked; share and flip are never styled as active.
     */
    private void updateActionIcons() {
        if (this.configService != null) {
            FlipboardUtil.styleActionButton(shareButton, inverted, false);
            FlipboardUtil.styleActionButton(likeButton, inverted, feedItem.getPrimaryItem().isLiked());
            FlipboardUtil.styleActionButton(flipButton, inverted, false);
        }
    }

    public void onShareClicked() {
        // Both paths read section and feedItem, which are null before bind, and the cast requires
        // the bar's context to be a FlipboardActivity.
        FlipboardActivity activity = (FlipboardActivity) getContext();
        if (FacebookMessengerProxy.enabled) {
            FacebookMessengerProxy.share(section, feedItem);
        } else {
            SocialHelper.showShareSheet(activity, feedItem, section, "layout", null);
        }
    }

    /**
     * Flips the item into the given magazine and shows a confirmation toast.
     */
    final void openInMagazine(Magazine magazine) {
        // The usage event ties the flip to this bar's section and item, and the magazine's
        // magazineTarget is the only target passed to postFlip.
        UsageEvent event = UsageHelper.createEvent(UsageEvent.EventCategory.item, UsageEvent.EventAction.flip, this.section, this.feedItem, null);
        FlipUIController.postFlip("", magazine, feedItem.getSourceURL(), null, Collections.singletonList(magazine.magazineTarget), null, event);
        // The toast text is the flipped_into_toast format with the magazine title filled in.
        FLToast.show((FlipboardActivity) getContext(), String.format(getContext().getString(R.string.flipped_into_toast), magazine.title));
    }

    /**
     * Used by both the comment text and activity text handlers; it tags the source
     * "layout_button", unlike the whole-bar click.
     */
    public final void openComments() {
        final FlipboardActivity activity = (FlipboardActivity) getContext();
        SocialHelper.openComments(feedItem, section, activity, "layout_button");
    }

    /**
     * Whether the face pile of commenting users is shown.
     */
    public static boolean showFacePile = true;

    /**
     * Whether aggregated sections request counts across all sources.
     */
    public static boolean includeAllCounts = true;
}
