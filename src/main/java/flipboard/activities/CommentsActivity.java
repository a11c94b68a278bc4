/*
 * Shows the comments for one feed item and lets the user post one. onCreate picks the layout for
 * the comments stub: a bottom sheet on phones, and otherwise the global commentary or plain
 * comments view. It binds views through ButterKnife and resolves the section and item from intent
 * extras, finishing if either cannot be found. It then chooses the service used for posting, sets
 * up the input and fab, and wires the comments view; on phones it also animates the input and fab
 * with the sheet and finishes when the sheet hides. resetInput runs here and again in the binder's
 * fab handler after each post.
 */
package flipboard.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;

import butterknife.ButterKnife;

import com.flipboard.bottomsheet.BaseViewTransformer;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.jakewharton.rxbinding.widget.RxTextView;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.CommentsView;
import flipboard.gui.CommentsViewGlobal;
import flipboard.gui.FLMentionEditText;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.remoteservice.RemoteServiceUtil;
import flipboard.service.FlipboardManager;
import flipboard.service.ItemUtil;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.JavaUtil;
import flipboard.toolbox.rx.BindTransformer;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;
import flipboard.usage.UsageHelper;
import flipboard.util.ActivityUtil;
import flipboard.util.SocialCardHelper;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.operators.OperatorDistinctUntilChanged;

public final class CommentsActivity extends FlipboardActivity {

    View inputContainer;
    FLMentionEditText input;
    FloatingActionButton fab;
    CommentsView commentsView;
    /**
     * Set only when global commentary is enabled; commentsView is used otherwise.
     */
    CommentsViewGlobal commentsViewGlobal;
    /**
     * item is the unwrapped item found in section; primaryItem is derived from it and is the
     * target of replies and usage events.
     */
    FeedItem item;
    FeedItem primaryItem;
    Section section;
    String itemIdString;
    String fromUser;
    /**
     * Service whose account is needed to post; the binder's click handler may replace it after a
     * successful login.
     */
    ConfigService configService;
    boolean showPreview;

    /**
     * Comes from the stub layout and stays null if that layout lacks the bottomsheet id.
     */
    BottomSheetLayout bottomSheet2;

    int bottomSheetPadding;
    /**
     * Extra right padding added to the input, beyond the fab's width.
     */
    int fabMargin;

    /**
     * Puts the section's remote id and the item id into the extras that onCreate reads back as
     * "sid" and "item_id_string". The from_user, show_preview and show_keyboard extras are not set
     * here, so their defaults apply.
     */
    public static Intent createIntent(Context context, Section section, FeedItem item, String source) {
        Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra("sid", section.tocSection.remoteid);
        intent.putExtra("item_id_string", item.id);
        intent.putExtra("source", source);
        return intent;
    }

    /**
     * Reads the config on each call; onCreate caches the value, while the sheet runnable and the
     * binder call this again.
     */
    public static boolean isGlobalCommentaryEnabled() {
        return FlipboardManager.instance.getConfig().enableGlobalCommentary;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bottomSheetEnabled = false;
        setContentView(R.layout.activity_comments);

        // The stub must get its layout before inflate. Phone mode takes precedence over the global
        // flag, so phones get comments_bsl and the sheet's content is inflated separately below.
        ViewStub stub = (ViewStub) findViewById(R.id.comments_view_stub);
        boolean isGlobalCommentaryEnabled = isGlobalCommentaryEnabled();
        if (FlipboardApplication.instance.isPhoneMode()) {
            stub.setLayoutResource(R.layout.comments_bsl);
        } else if (isGlobalCommentaryEnabled) {
            stub.setLayoutResource(R.layout.global_comments);
        } else {
            stub.setLayoutResource(R.layout.comments_view);
        }
        stub.inflate();

        // Binding must follow stub inflation so that views inside the inflated layout can be
        // found.
        ButterKnife.bind(this);

        suspendInput();

        Intent intent = getIntent();
        String sectionId = intent.getStringExtra("sid");
        // The section is looked up among the user's sections, then through RemoteServiceUtil, and
        // otherwise created as a transient flipboard section registered with the user. A present
        // sid therefore always yields a section.
        if (sectionId != null) {
            section = flipboardManager.user.findSection(sectionId);

            if (section == null) {
                section = RemoteServiceUtil.findSection(sectionId);
            }

            if (section == null) {
                section = new Section(sectionId, null, "flipboard", null, false);
                FlipboardManager.instance.user.addTransientSection(section);
            }
        }

        fromUser = intent.getStringExtra("from_user");
        if (!TextUtils.isEmpty(fromUser)) {
            input.setHint(String.format(getString(R.string.social_action_reply_user), fromUser));
        }

        itemIdString = intent.getStringExtra("item_id_string");
        // The item is looked up only when both an id and a section exist, and is then unwrapped.
        // If it stays null, the else branch at the end finishes the activity.
        if (itemIdString != null && section != null) {
            item = section.findItem(itemIdString);
            item = ItemUtil.unwrapActivityItem(item);
        }

        if (item != null && section != null) {
            primaryItem = this.item.getPrimaryItem();

            // Social or Google Reader items post through the primary item's own service; all other
            // items post through the flipboard service.
            if (item.hasSocialContext() || item.isGoogleReaderItem()) {
                configService = FlipboardManager.instance.getConfigService(primaryItem.service);
            } else {
                configService = FlipboardManager.instance.getConfigService("flipboard");
            }
            if (primaryItem.canReply) {
                inputContainer.setVisibility(View.VISIBLE);
                // Posted so the fab has been measured first. The right padding becomes the old
                // padding plus the fab width plus fabMargin, for example 16 + 56 + 8 = 80 px,
                // which keeps the text clear of the fab.
                input.post(new Runnable() {
                    @Override
                    public void run() {
                        input.setPadding(input.getPaddingLeft(), input.getPaddingTop(),
                                input.getPaddingRight() + fab.getMeasuredWidth() + CommentsActivity.this.fabMargin,
                                input.getPaddingBottom());
                    }
                });
                input.setService(primaryItem.service);
                // Only repliable items get resetInput, which clears the text and, where
                // configService allows, fills in default share text.
                resetInput();
            } else {
                inputContainer.setVisibility(View.GONE);
                fab.setVisibility(View.GONE);
            }

            showPreview = intent.getBooleanExtra("show_preview", false);

            // This runs after resetInput, which nulls the reply target, so by default a post
            // replies to primaryItem.
            input.setItemReplyingTo(primaryItem);

            if (FlipboardApplication.instance.isPhoneMode()) {
                if (isGlobalCommentaryEnabled) {
                    // The view is inflated with the sheet as the layout parent but is not
                    // attached; showWithSheetView adds it later.
                    commentsViewGlobal = (CommentsViewGlobal) getLayoutInflater().inflate(R.layout.global_comments, bottomSheet2, false);
                    commentsViewGlobal.bind(section, item, fromUser, showPreview);
                    commentsViewGlobal.setCommentInput(input);
                    commentsViewGlobal.setPreviewClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                            ActivityUtil.openSocialItem(CommentsActivity.this, item);
                                        }
                    });
                    setListBottomPadding(commentsViewGlobal.getList());

                } else {
                    commentsView = (CommentsView) getLayoutInflater().inflate(R.layout.comments_view, bottomSheet2, false);
                    commentsView.setItem(section, primaryItem);
                    setListBottomPadding(commentsView.getList());
                }

                // The sheet peeks at two thirds of the screen height; for example, a 1920 px
                // screen gives 1280.
                bottomSheet2.setPeekSheetTranslation((2 * AndroidUtil.getScreenHeight()) / 3);
                bottomSheet2.setShouldDimContentView(true);

                fab.setAlpha(0);
                bottomSheet2.post(new Runnable() {
                    @Override
                    public void run() {
                        // Slides the input and the fab in step with the sheet
                        bottomSheet2.showWithSheetView(isGlobalCommentaryEnabled() ? commentsViewGlobal : commentsView, new BaseViewTransformer() {
                            @Override
                            public final void transformView(float offset, float maxOffset, BottomSheetLayout parent, View sheet) {
                                // offsetRatio is offset/maxOffset clamped to 0..1. The input
                                // slides from one full height below its place up to its place. The
                                // fab starts half its height lower, rises to its place and fades
                                // in. For example, at a ratio of 0.5 a 100 px input is shifted 50
                                // px and a 56 px fab is shifted 56 - 42 = 14 px.
                                if (inputContainer.getVisibility() != View.GONE) {
                                    float offsetRatio = JavaUtil.clamp(offset / maxOffset, 0f, 1f);
                                    inputContainer.setTranslationY(inputContainer.getHeight() - (inputContainer.getHeight() * offsetRatio));
                                    fab.setTranslationY(fab.getHeight() - (fab.getHeight() * (0.5f + (offsetRatio / 2f))));
                                    // The hardware layer is used only while the sheet is between
                                    // closed and full height, as during a drag; at either end the
                                    // fab has no layer.
                                    if (offset != 0f && offset != parent.getHeight()) {
                                        AndroidUtil.setLayerType(fab, View.LAYER_TYPE_HARDWARE);
                                    } else {
                                        AndroidUtil.setLayerType(fab, View.LAYER_TYPE_NONE);
                                    }
                                    fab.setAlpha(offsetRatio);
                                }
                            }
                        });
                    }
                });
                bottomSheet2.addOnSheetStateChangeListener(new BottomSheetLayout.OnSheetStateChangeListener() {
                    @Override
                    public final void onSheetStateChanged(BottomSheetLayout.State state) {
                        // Hiding the sheet closes the activity, and the listener removes itself so
                        // later state changes do not call finish again.
                        if (state == BottomSheetLayout.State.HIDDEN) {
                            finish();
                            bottomSheet2.removeOnSheetStateChangeListener(this);
                        }
                    }
                });
            } else {
                // On larger screens the views come from the inflated stub layout; commentsView was
                // already bound by ButterKnife.
                if (isGlobalCommentaryEnabled) {
                    commentsViewGlobal = (CommentsViewGlobal) ButterKnife.findById(this, R.id.global_comments);
                    commentsViewGlobal.bind(section, item, fromUser, showPreview);
                    commentsViewGlobal.setCommentInput(input);
                    commentsViewGlobal.setPreviewClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                            ActivityUtil.openSocialItem(CommentsActivity.this, item);
                                        }
                    });
                    setListBottomPadding(commentsViewGlobal.getList());
                } else {
                    commentsView.setItem(section, primaryItem);
                    setListBottomPadding(commentsView.getList());
                }
            }
            // The "source" extra passed to createIntent is recorded as nav_from on the view event.
            String source = getIntent().getStringExtra("source");
            UsageHelper.createEvent(UsageEvent.EventCategory.item, UsageEvent.EventAction.social_card_view, section, primaryItem, null)
                    .set(UsageEvent.CommonEventData.nav_from, source)
                    .submit();
            final AccelerateInterpolator interpolator = new AccelerateInterpolator();
            // Hide the fab while the input is empty, show it once there is text
            RxTextView.textChanges(input).map(new Func1() {
                @Override
                public Object call(Object s) {
                    // Each text change is mapped to whether the input is empty. The distinct
                    // operator passes only changes, so the fab animates once per switch between
                    // empty and non-empty, not on every keystroke.
                    return TextUtils.isEmpty((CharSequence) s);
                }
            }).lift(OperatorDistinctUntilChanged.instance()).compose(BindTransformer.bindActivity(this)).subscribe(new Action1() {
                @Override
                public void call(Object t) {
                    if ((Boolean) t) {
                        // The fab shrinks over 100 ms, then becomes INVISIBLE and gets its scale
                        // reset to 1 once hidden.
                        ViewCompat.animate(fab)
                                .scaleX(0)
                                .scaleY(0)
                                .setDuration(100)
                                .setInterpolator(interpolator)
                                .setListener(new ViewPropertyAnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(View view) {
                                        fab.setVisibility(View.INVISIBLE);
                                        fab.setScaleX(1);
                                        fab.setScaleY(1);
                                    }
                                })
                                .start();
                    } else {
                        // Any running shrink is cancelled first so that its end listener cannot
                        // hide the fab again. The listener is also cleared on the grow animation,
                        // because the animator keeps the last listener it was given.
                        ViewCompat.animate(fab).cancel();
                        fab.setScaleX(0);
                        fab.setScaleY(0);
                        fab.setVisibility(View.VISIBLE);
                        ViewCompat.animate(fab)
                                .scaleX(1)
                                .scaleY(1)
                                .setDuration(100)
                                .setInterpolator(interpolator)
                                .setListener((ViewPropertyAnimatorListener) null)
                                .start();
                    }
                }
            });
            // The keyboard is opened on entry only when the caller asks for it through
            // show_keyboard.
            if (intent.getBooleanExtra("show_keyboard", false)) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        } else {
            // Without both a section and an item there is nothing to show, so the activity closes.
            finish();
        }
    }

    /**
     * Hides the keyboard, clears the reply target and the text, and, if the service enables
     * default share text, inserts it with the cursor at the end.
     */
    final void resetInput() {
        AndroidUtil.hideSoftKeyboard(this);
        input.setItemReplyingTo(null);
        Editable e = input.getText();
        if (e != null) {
            e.clear();
        }
        if (configService.defaultShareTextEnabled) {
            String socialText = SocialCardHelper.getDefaultShareText(primaryItem);
            input.setText(socialText);
            input.setSelection(socialText.length());
        }
    }

    /**
     * On every layout of inputContainer, the list's bottom padding is set to the container's
     * original bottom padding plus its measured height plus half the fab's height, for example 8 +
     * 120 + 28 = 156 px, so the last comments scroll clear of the input. The original padding is
     * read once, when this method is called.
     */
    private void setListBottomPadding(final RecyclerView list) {
        final int bottomPadding = inputContainer.getPaddingBottom();
        inputContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                list.setPadding(list.getPaddingLeft(), list.getPaddingTop(), list.getPaddingRight(),
                        bottomPadding + v.getMeasuredHeight() + fab.getMeasuredHeight() / 2);
            }
        });
    }

    @Override
    public final String getScreenName() {
        return "social_card";
    }

    /**
     * On phones the exit gets no window animation, since both values passed are 0.
     */
    @Override
    public final void finish() {
        super.finish();
        if (FlipboardApplication.instance.isPhoneMode()) {
            overridePendingTransition(0, 0);
        }
    }
}
