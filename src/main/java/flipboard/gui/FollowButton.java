/*
 * A follow control built from a text label and an icon inflated from a layout, with one of the two
 * visible at a time. setSectionLink binds a link and draws its state from the user's follow list.
 * A tap on either child asks setFollowing for the opposite of the link's flag. setFollowing
 * follows at once, opens a confirmation dialog before unfollowing, or shows a sign-in dialog for
 * profile links when the user still needs an account. While attached, the view subscribes to the
 * user's event bus and FollowButton$5 redraws it or reverts a failed change. crossFade shows the
 * icon when following and the label when not.
 */
package flipboard.gui;

import flipboard.app.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.model.FeedSectionLink;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User$Message;
import flipboard.toolbox.Format;
import flipboard.toolbox.rx.BindTransformer;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Implements convenient {@link android.widget.Button} that needs a
 * {@link flipboard.model.FeedSectionLink} to be actionable. Sending
 * a {@link flipboard.model.FeedSectionLink} will determine status
 * of this button effective immediately. After that, it will listen
 * to {@link flipboard.model.FeedSectionLink} changes events for
 * accurately changing state. Some parts of code in this class deals
 * with animating the button states.
 */
public class FollowButton extends FrameLayout {
    public TextView followLabel;
    public FLChameleonImageView followIcon;

    /**
     * Extra listener set through setOnClickListener. It runs after each tap has been handed to
     * setFollowing, and receives this button rather than the child that was tapped.
     */
    OnClickListener clickListener;
    FeedSectionLink sectionLink;
    /**
     * Tag sent with follow and unfollow calls. It stays null until setFrom is called.
     */
    String fromSource;

    public FollowButton(Context context) {
        super(context);
        init(context);
    }

    public FollowButton(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        init(paramContext);
    }

    public FollowButton(Context paramContext, AttributeSet paramAttributeSet,
                        int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        init(paramContext);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context
                                                                                          .LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.follow_button, this, true);
        followLabel = (TextView) findViewById(R.id.button_follow_text);
        followIcon = (FLChameleonImageView) findViewById(R.id.button_follow_icon);
        // Both children get identical handlers so a tap works whichever one is visible.
        // sectionLink is read without a null check, so setSectionLink must have been called before
        // the first tap.
        followLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outside listener is notified even when setFollowing only opens a dialog and
                // nothing has changed yet.
                FollowButton.this.setFollowing(!sectionLink.isFollowingAuthor);
                if (clickListener != null) clickListener.onClick(FollowButton.this);
            }
        });
        followIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setFollowing(!sectionLink.isFollowingAuthor);
                if (clickListener != null) clickListener.onClick(FollowButton.this);
            }
        });
    }

    /**
     * Provide better feedback for following vs. now following speculatively
     * Only use if the "follow status" cannot be provided by sectionLink
     * Otherwise, set the sectionLink and let the magic happen
     */
    public void setInverted(boolean speculatedInversedFollowStatus) {
        // true selects the inverted backgrounds and colours for both children, false the regular
        // ones. Only styling changes; sectionLink and the visible child are untouched.
        if (speculatedInversedFollowStatus) {
            followLabel.setBackgroundResource(R.drawable.bg_button_follow_inverted);
            followLabel.setTextColor(getResources().getColor(R.color.follow_inverted));
            followIcon.setBackgroundResource(R.drawable.bg_button_icon_follow_inverted);
            followIcon.setDefaultColorResource(R.color.follow_icon_inverted);
        }
        else {
            followLabel.setBackgroundResource(R.drawable.bg_button_follow);
            followLabel.setTextColor(getResources().getColor(R.color.follow));
            followIcon.setBackgroundResource(R.drawable.bg_button_icon_follow);
            followIcon.setDefaultColorResource(R.color.gray_dark);
        }
    }

    /**
     * @param fromSource - Provide a constant to denote where this follow action occurred from
     */
    public void setFrom(String fromSource) {
        this.fromSource = fromSource;
    }

    /**
     * Applies a requested follow state to sectionLink. For a profile link while the user needs an
     * account, only a sign-in dialog is shown and the link is left unchanged. Otherwise the link's
     * flag is set first. Following is then sent at once, while unfollowing opens a dialog whose
     * positive button does the unfollow. The method does not redraw the button itself; redraws
     * come from the event subscription or from the caller.
     */
    void setFollowing(boolean isFollowing) {
        final FeedSectionLink targetSectionLink = sectionLink;
        if ("profile".equals(targetSectionLink.feedType) && FlipboardManager.instance.user.needsFlipboardAccount()) {
            // force sign-in for anonymous users wanting to follow a profile
            final FlipboardActivity activity = ((FlipboardActivity) getContext());
            FLAlertDialogFragment signInDialog = new FLAlertDialogFragment();
            signInDialog.setTitle(R.string.home_tab_sign_in);
            signInDialog.setMessage(R.string.sign_in_for_profile);
            signInDialog.setPositiveButton(R.string.sign_in);
            signInDialog.setNegativeButton(R.string.cancel);
            // On a positive click, FollowButton$3 opens the home screen.
            signInDialog.listener = new FollowButton$3(this, activity);
            signInDialog.show(activity.getSupportFragmentManager(), "login");
        }
        else {
            // Prefers the user's existing section for this remote id so the change applies to it.
            // A new Section built from the link is used when the user has none.
            Section section = FlipboardManager.instance.user.findSection(targetSectionLink.remoteid);
            if (section == null) {
                 section = new Section(targetSectionLink);
            }
            // Set before the follow call or the dialog, so the next tap toggles from this value.
            // FollowButton$5 flips it back if a sync fails.
            targetSectionLink.isFollowingAuthor = isFollowing;
            if (targetSectionLink.isFollowingAuthor) {
                FlipboardManager.instance.user.followSection(section, true, true, fromSource);
            }
            else {
                FLAlertDialogFragment frag = new FLAlertDialogFragment();
                frag.setTitle(R.string.unfollow_dialog_title);
                // The link's title is filled into the confirmation template.
                frag.message = Format.format(getResources().getString(R.string
                                .unfollow_magazines_confirm_template),
                        targetSectionLink.title);
                frag.setPositiveButton(R.string.unfollow);
                frag.setNegativeButton(R.string.cancel);
                // FollowButton$4 performs the actual unfollow on a positive click.
                frag.listener = new FollowButton$4(this, section);
                frag.show((FlipboardActivity) getContext(), "unfollow_confirmation");

                // Reported as soon as the dialog is shown, before the user has chosen.
                FlipboardManager.instance.user.onUnfollowPrompted(section);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Redraws from the user's follow list, since the state may have changed while the view was
        // detached.
        if (sectionLink != null) {
            crossFade(FlipboardManager.instance.user.isFollowing(sectionLink));
        }

        // Skipped in layout-editor preview mode.
        if (!isInEditMode()) {
            // refresh the state whenever the user's sections change or a sync fails
            FlipboardManager.instance.user.eventBus.events(new User$Message[] {User$Message.SECTION_ADDED,
                                       User$Message.SECTION_REMOVED, User$Message.FOLLOWING_CHANGED,
                                       User$Message.SYNC_FAILED})
                                 .compose(BindTransformer.bindView(this)).observeOn(AndroidSchedulers.mainThread())
                                 .doOnNext(new FollowButton$5(this)).subscribe();
        }
    }

    /**
     * Stores the link and redraws at once from the user's follow list. Later changes arrive
     * through the subscription made on attach.
     */
    public void setSectionLink(FeedSectionLink paramFeedSectionLink) {
        sectionLink = paramFeedSectionLink;
        crossFade(FlipboardManager.instance.user.isFollowing(paramFeedSectionLink));
    }

    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        // A null listener is ignored, so a listener once set can't be cleared through this method.
        if (clickListener != null) this.clickListener = clickListener;
    }

    /**
     * Shows the icon and hides the label when shouldFollow is true, and the reverse when false.
     * Both animations last zero milliseconds, so the swap is immediate. The outgoing view becomes
     * GONE when its fade ends, and the incoming view becomes VISIBLE when its fade starts. For
     * example, crossFade(true) leaves followIcon VISIBLE and followLabel GONE.
     */
    final void crossFade(boolean shouldFollow) {
        final View actualFader, toFader;
        if (shouldFollow) {
            actualFader = followIcon;
        }
        else {
            actualFader = followLabel;
        }
        if (shouldFollow) {
            toFader = followLabel;
        }
        else {
            toFader = followIcon;
        }
        AlphaAnimation fadeFrom = new AlphaAnimation(1.0F, 0.0F);
        fadeFrom.setDuration(0L);
        fadeFrom.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation paramAnonymousAnimation) {
                toFader.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation paramAnonymousAnimation) {
            }

            public void onAnimationStart(Animation paramAnonymousAnimation) {
            }
        });
        AlphaAnimation fadeTo = new AlphaAnimation(0.0F, 1.0F);
        fadeTo.setDuration(0L);
        fadeTo.setStartOffset(0L);
        fadeTo.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation paramAnonymousAnimation) {
            }

            public void onAnimationRepeat(Animation paramAnonymousAnimation) {
            }

            public void onAnimationStart(Animation paramAnonymousAnimation) {
                actualFader.setVisibility(View.VISIBLE);
            }
        });
        // Each view gets its own animation object, so both listeners fire and both visibility
        // changes happen.
        toFader.startAnimation(fadeFrom);
        actualFader.startAnimation(fadeTo);
    }

    /**
     * Centres the icon in the frame by changing its gravity. The layout params are set back on the
     * view so the change takes effect in the next layout.
     */
    public final void centerIcon() {
        FrameLayout.LayoutParams iconLayoutParams = (FrameLayout.LayoutParams) followIcon
                                                                                       .getLayoutParams();
        iconLayoutParams.gravity = Gravity.CENTER;
        followIcon.setLayoutParams(iconLayoutParams);
    }
}
