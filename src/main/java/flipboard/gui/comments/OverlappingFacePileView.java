/*
 * Lays out a row of author avatars that overlap by a fixed amount, with an optional avatar of the
 * signed-in user at the left. setFacePileList stores the authors and requests layout. onMeasure
 * then creates face views as needed, shows one per author up to what fits the width and at most
 * 20, hides the rest, and loads each shown avatar. onLayout places the faces left to right one
 * spacing apart and shifts them one slot right when the user avatar is shown at the left edge.
 */
package flipboard.gui.comments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLViewGroup;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.model.Author;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;

import java.util.ArrayList;
import java.util.List;

public class OverlappingFacePileView extends FLViewGroup {
    /**
     * Side length in pixels of each avatar, read from resources in init.
     */
    int avatarSize;
    int faceOverlapPadding;
    /**
     * Distance between the left edges of neighboring faces: avatarSize minus the overlap.
     */
    private int faceSpacing = 0;

    private List<Author> faces;
    private final List<FLMediaView> faceViews = new ArrayList<>();
    private FLMediaView userAvatarView;
    private boolean displayUserAvatar = false;

    /**
     * Read once when the view is constructed; when it is null, init loads the user avatar with no
     * name or icon.
     */
    private final Account account = FlipboardManager.instance.user.getAccountForService("flipboard");

    public OverlappingFacePileView(Context context) {
        super(context);
        init(context);
    }

    public OverlappingFacePileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OverlappingFacePileView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        avatarSize = context.getResources().getDimensionPixelSize(R.dimen.face_pile_avatar_size);
        faceOverlapPadding = context.getResources().getDimensionPixelSize(R.dimen.face_pile_overlap);
        faceSpacing = avatarSize - faceOverlapPadding;

        userAvatarView = new FLMediaView(context);
        userAvatarView.setLayoutParams(new MarginLayoutParams(avatarSize, avatarSize));
        if (account != null) {
            // User has a flipboard account
            ItemDisplayUtil.loadAvatar(getContext(), account.userInfo.screenname, account.getIcon(), userAvatarView, avatarSize);
        } else {
            // No flipboard account
            ItemDisplayUtil.loadAvatar(getContext(), null, null, userAvatarView, avatarSize);
        }
        // The user avatar is the first child, and face views are later inserted ahead of it.
        addView(userAvatarView);

        // Hidden by default
        userAvatarView.setVisibility(GONE);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWide = Math.max(MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight(), 0);

        // For a 300 px area with an 8 px overlap and a 24 px spacing, (300 - 8) / 24 = 12, minus 1
        // gives 11 faces, and the cap is 20.
        final int maxFaces = Math.min((maxWide - faceOverlapPadding) / faceSpacing - 1, 20);
        if (faces != null) {
            int viewCount = Math.min(faces.size(), maxFaces);
            int existingViewCount = faceViews.size();
            // Face views are only ever added, never removed, so the pool grows to the largest
            // count seen, and any extra views are hidden below.
            int missingViewCount = viewCount - existingViewCount;
            for (int i = 0; i < missingViewCount; i++) {
                FLMediaView faceView = new FLMediaView(getContext());
                faceView.setLayoutParams(new MarginLayoutParams(avatarSize, avatarSize));
                faceViews.add(faceView);
                // Inserting at index 0 puts each new face first in drawing order. Later faces are
                // drawn beneath earlier ones, and all faces are drawn beneath the user avatar.
                addView(faceView, 0);
            }
            int allocatedViewCount = faceViews.size();
            for (int i = 0; i < allocatedViewCount; i++) {
                FLMediaView faceView = faceViews.get(i);
                boolean shouldBeVisible = i < viewCount;
                faceView.setVisibility(shouldBeVisible ? VISIBLE : GONE);
                if (shouldBeVisible) {
                    Author author = faces.get(i);
                    // A null author leaves the view showing whatever avatar it had before.
                    if (author != null) {
                        ItemDisplayUtil.loadAvatar(getContext(), author.authorDisplayName, (author.authorImage == null ? author.authorURL : author.authorImage.getSmallestAvailableUrl()), faceView, avatarSize);
                    }
                    measureChildView(faceView,
                            widthMeasureSpec, heightMeasureSpec);
                    if (displayUserAvatar) {
                        userAvatarView.setVisibility(VISIBLE);
                    } else {
                        userAvatarView.setVisibility(GONE);
                    }
                }
            }
        }
        measureChildView(userAvatarView, widthMeasureSpec, heightMeasureSpec);

        // With no list set, the count falls back to the pooled views; otherwise it is the shown
        // count, clamped at zero.
        int shownFaceCount = faces == null ? faceViews.size() : Math.max(0, Math.min(faces.size(), maxFaces));
        // Without the user avatar, 3 faces give a width of 2 spacings plus one avatar. With it,
        // the width is 3 spacings plus one avatar, the extra slot holding the user avatar.
        int authorCount = shownFaceCount - (displayUserAvatar ? 0 : 1);
        setMeasuredDimension(
                (authorCount * faceSpacing) + avatarSize,
                avatarSize + getPaddingTop() + getPaddingBottom());
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int l = getPaddingLeft();
        if (displayUserAvatar) {
            l += faceSpacing;
        }
        int t = getPaddingTop();
        int bgHeight = bottom - top - getPaddingBottom();

        int faceViewCount = faceViews.size();
        // Every pooled face view gets a position, including the hidden ones.
        for (int i = 0; i < faceViewCount; i++) {
            FLMediaView faceView = faceViews.get(i);
            layoutChildFromLeft(faceView, l, t, bgHeight, Gravity.CENTER);
            l += faceSpacing;
        }
        // The user avatar always sits at the top-left corner, ignoring padding, in the slot the
        // faces were shifted past.
        userAvatarView.layout(0, 0, avatarSize, avatarSize);
    }

    public void setFacePileList(List<Author> faces) {
        this.faces = faces;
        // Only requests layout; the avatars load during the next measure.
        requestLayout();
    }

    /**
     * Whether to display the user avatar.
     */
    public void setDisplayUserAvatar(boolean display) {
        // Takes effect on visibility at once; onMeasure also reapplies it while it shows faces.
        displayUserAvatar = display;
        userAvatarView.setVisibility(displayUserAvatar ? VISIBLE : GONE);
    }
}
