/*
 * A `Toolbar` subclass that themes itself from XML attributes, builds optional child views and
 * draws a one-pixel bottom divider. Construction runs in a fixed order: `obtainThemeContext` picks
 * a theme wrapper before `super`, then Barber fills the styled fields, then `setupViews` binds
 * `busyViewSize` and adds a follow button, busy indicator and centered title according to the bits
 * of `styleFlags`. Menu clicks reach one internal listener, which asks each listener in
 * `menuItemClickListeners`, newest first, until one returns true. `setupSocialMenu` inflates a
 * social menu into the toolbar and trims it to what the item and service allow. It then registers
 * a click handler and keeps the like icon in step with commentary changes while the view is
 * attached.
 */
package flipboard.gui.actionbar;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLBusyView;
import flipboard.gui.FLTextView;
import flipboard.gui.FollowButton;
import flipboard.gui.SocialFormatter;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.HasCommentaryItem;
import flipboard.service.FacebookMessengerProxy;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.JavaUtil;
import flipboard.util.ActivityUtil;
import flipboard.util.ColorFilterUtil;
import flipboard.util.FlipboardUtil;
import flipboard.util.ImageSave;
import flipboard.util.SocialHelper;

import io.sweers.barber.Barber;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitHelper;

public class FLToolbar extends Toolbar {
    private static final Toolbar.LayoutParams centerLayoutParams = new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
    /**
     * Filled by the view binder during `ButterKnife.bind` in `setupViews`. It is used as both the
     * width and the height of the loading indicator.
     */
    protected int busyViewSize;

    protected boolean inverted;
    protected boolean tintIcons;
    protected boolean showNavigation;
    protected boolean showLogo;

    protected boolean dividerEnabled;
    protected int dividerColor;
    protected int dividerInset;
    protected CharSequence title;

    /**
     * A bit mask read once in `setupViews`: 0x1 adds a title, 0x2 a follow button and 0x4 a
     * loading indicator. For example, 5 gives a title and an indicator but no follow button.
     */
    protected int styleFlags = 0;
    /**
     * Resolved from the constructor context in `setupViews`; it stays null in edit mode. The
     * navigation click, section button, menu forwarding and social handlers all use it.
     */
    FlipboardActivity activity;

    private FLTextView titleView;
    private FLBusyView loadingIndicator;
    private FollowButton followButton;
    private View customTitleView;

    /**
     * Order matters: `addMenuItemClickListener` inserts at index 0, so iteration visits the newest
     * listener first.
     */
    final List<Toolbar.OnMenuItemClickListener> menuItemClickListeners = new ArrayList<>();
    private final Toolbar.OnMenuItemClickListener menuItemListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Returns the first true result and stops there. It returns false when the list is
            // empty or no listener handles the item.
            boolean result = false;
            for (OnMenuItemClickListener listener : menuItemClickListeners) {
                result = listener.onMenuItemClick(item);
                if (result) {
                    break;
                }
            }
            return result;
        }
    };

    private final Paint dividerPaint;
    HasCommentaryItem.CommentaryChangedObserver commentaryObserver;
    /**
     * Guards `ensureMenuListener` so the listener that forwards clicks to the activity is added at
     * most once.
     */
    private boolean menuLoaded;

    /**
     * Without attributes there is no theme wrapper and no Barber styling, so `styleFlags` stays 0
     * and no title, follow button or loading indicator is created.
     */
    public FLToolbar(Context context) {
        super(context);
        dividerPaint = new Paint();
        dividerEnabled = false;
        // White serves as the "not styled" marker. `setupViews` swaps it for the theme default,
        // and an explicit white from XML is swapped too.
        dividerColor = Color.WHITE;
        menuLoaded = false;
        setupViews(context);
    }

    public FLToolbar(Context context, AttributeSet attrs) {
        // The attribute-based constructors set the defaults before `applyStyle`, so XML values
        // overwrite them. `setupViews` then runs last because it reads the styled fields.
        super(obtainThemeContext(context, attrs, 0), attrs);
        dividerPaint = new Paint();
        dividerEnabled = false;
        dividerColor = Color.WHITE;
        menuLoaded = false;
        applyStyle(attrs);
        setupViews(context);
    }

    public FLToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(obtainThemeContext(context, attrs, defStyleAttr), attrs, defStyleAttr);
        dividerPaint = new Paint();
        dividerEnabled = false;
        dividerColor = Color.WHITE;
        menuLoaded = false;
        applyStyle(attrs);
        setupViews(context);
    }

    private void applyStyle(AttributeSet attrs) {
        // Barber dispatches to the barbershop, which maps the `R.styleable.FLToolbar` indices onto
        // the protected fields above.
        Barber.style(this, attrs, R.styleable.FLToolbar);
    }

    private int getDefaultDividerColor() {
        return getResources().getColor(inverted ? R.color.fl_toolbar_divider_inverted : R.color.fl_toolbar_divider);
    }

    private void setupViews(Context context) {
        // In the layout editor there is no hosting activity, so `activity` is left null.
        if(!isInEditMode()) {
            activity = (FlipboardActivity) AndroidUtil.findActivity(context);
        }
        // Runs the view binder, which sets `busyViewSize`. This must happen before the loading
        // indicator is sized below.
        ButterKnife.bind(this);

        // listen to menu item clicks
        setOnMenuItemClickListener(menuItemListener);

        // Uses `showNavigation` and `showLogo` as set by the styling.
        updateNavigation();

        boolean showFollowButton = (styleFlags & 0x2) == 0x2;
        boolean showTitle = (styleFlags & 0x1) == 0x1;
        boolean showLoadingIndicator = (styleFlags & 0x4) == 0x4;
        // The start content inset is reused as the top and bottom margin of the loading indicator.
        int styleMargin = getContentInsetStart();

        // The follow button is created only when its flag is set and the user is logged in.
        // Otherwise it stays null and `getFollowButton` throws.
        if (showFollowButton && FlipboardManager.instance.isLoggedIn()) {
            followButton = new FollowButton(activity);
            followButton.setInverted(inverted);
            LayoutParams params = new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_VERTICAL | (FlipboardApplication.instance.isPhoneMode() ? Gravity.END : Gravity.START));
            addView(followButton, params);
        }

        if (showLoadingIndicator) {
            loadingIndicator = new FLBusyView(activity);
            // Starts hidden; callers reveal it through `getLoadingIndicator`.
            loadingIndicator.setVisibility(GONE);
            loadingIndicator.setId(R.id.loading_indicator);
            LayoutParams params = new Toolbar.LayoutParams(busyViewSize, busyViewSize,
                    Gravity.START | Gravity.CENTER_VERTICAL);
            params.setMargins(0, styleMargin, 0, styleMargin);
            addView(loadingIndicator, params);
        }

        if (showTitle) {
            titleView = new FLTextView(getContext());
            titleView.setTextColor(getResources().getColor(inverted ? R.color.fl_toolbar_title_inverted : R.color.fl_toolbar_title));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fl_toolbar_title_text_size));
            titleView.setMaxLines(2);
            if(!isInEditMode()) {
                titleView.setTypeface(FlipboardManager.instance.typeface);
            }
            // At most two lines, with autofit shrinking the text down to the minimum title size
            // before it wraps or clips.
            AutofitHelper.create(titleView).setMinTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fl_toolbar_min_title_text_size));
            LayoutParams params = new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            addView(titleView, params);
            // Applies the XML title, which is null when the attribute was absent.
            setTitle(this.title);
        }

        if (followButton != null) {
            followButton.setInverted(inverted);
        }

        if (titleView != null) {
            titleView.setTextColor(getResources().getColor(inverted ? R.color.fl_toolbar_title_inverted : R.color.fl_toolbar_title));
        }

        // Replaces the white marker with the divider color for the current inverted state.
        if (dividerColor == Color.WHITE) { // We didn't set it in styling
            dividerColor = getDefaultDividerColor();
        }

        // The paint color is set here only when the divider starts enabled. `setDividerEnabled`
        // sets it when the divider is turned on later.
        if (dividerEnabled)
            updateDividerPaint();
    }


    private void updateNavigation() {
        if (showNavigation) {
            // The home icon is tinted white on inverted toolbars and black otherwise.
            setNavigationIcon(ColorFilterUtil.tintDrawable(ContextCompat.getDrawable(getContext(), R.drawable.actionbar_home),
                    inverted ? Color.WHITE : Color.BLACK));
            setNavigationContentDescription(R.string.actionbar_home_content_description);
            setNavigationOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.navigateUp();
                }
            });
        } else {
            // Clearing the icon removes the navigation button entirely.
            setNavigationIcon(null);
        }

        if (showLogo) {
            setLogo(R.drawable.logo);
        } else {
            setLogo(null);
        }
    }

    private boolean hasFollowButton() {
        return (followButton != null);
    }

    private boolean hasLoadingIndicator() {
        return (loadingIndicator != null);
    }

    public final void bindFollowButton(FeedSectionLink link, String usage) {
        if (hasFollowButton()) {
            followButton.setSectionLink(link);
            followButton.setFrom(usage);
        }
    }

    public FollowButton getFollowButton() {
        // Throws unless the 0x2 style flag was set and the user was logged in at construction.
        if (!hasFollowButton()) throw new RuntimeException("No FollowButton in this FLToolbar");
        return followButton;
    }

    public View getTitleView() {
        // The built-in title view takes precedence over a custom one. The result is null when
        // neither exists.
        return titleView != null ? titleView : customTitleView != null ? customTitleView : null;
    }

    public void setCustomTitleView(@LayoutRes int resource) {
        // Inflated against this toolbar for layout params but not attached by the inflater; it is
        // added below with the shared centered params.
        View view = LayoutInflater.from(getContext()).inflate(resource, this, false);
        Toolbar.LayoutParams params = centerLayoutParams;
        // Replaces any earlier custom title view. `setTitle` and `getTitle` still touch only the
        // built-in title view.
        if (customTitleView != null) {
            removeView(customTitleView);
        }
        customTitleView = null;
        customTitleView = view;
        addView(view, params);
    }

    public FLBusyView getLoadingIndicator() {
        if (!hasLoadingIndicator()) throw new RuntimeException("No FLBusyView in this FLToolbar");
        return loadingIndicator;
    }

    @Override
    public CharSequence getTitle() {
        // Reports only the built-in title view's text, not the base `Toolbar` title. It is null
        // when the 0x1 flag was not set.
        return titleView != null ? titleView.getText() : null;
    }

    public final boolean isNavigationEnabled() {
        return showNavigation;
    }

    public final void setNavigationOptions(boolean showNavigation, boolean showLogo) {
        this.showNavigation = showNavigation;
        this.showLogo = showLogo;
        // Reapplies both the icon and the logo immediately.
        updateNavigation();
    }

    @Override
    public void inflateMenu(int resId) {
        super.inflateMenu(resId);
        // Tinting after inflation makes the new icons match the toolbar's colors.
        tintMenuIcons();
    }

    public final void addMenuItem(CharSequence title) {
        // The item is added with no group, id or order and without an icon.
        getMenu().add(Menu.NONE, Menu.NONE, Menu.NONE, title);
    }

    public final void removeMenuItem(int itemId) {
        getMenu().removeItem(itemId);
    }

    public final void setMenuItemVisible(int itemId, boolean visible) {
        // Unknown ids are ignored rather than raising an error.
        MenuItem item = getMenu().findItem(itemId);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    public final void setMenuItemTitle(int itemId, String title) {
        MenuItem item = getMenu().findItem(itemId);
        if (item != null) {
            item.setTitle(title);
        }
    }

    public void setFollowButtonVisibility(int visibility) {
        if (hasFollowButton()) {
            getFollowButton().setVisibility(visibility);
        }
    }

    public final void inflateFlipboardMenu() {
        // When the topic menu is disabled nothing is inflated and no forwarding listener is added.
        if (FlipboardManager.instance.topicMenuEnabled) {
            inflateMenu(R.menu.topic);
            Menu menu = getMenu();
            if (!FlipboardManager.instance.pushToHomeScreenEnabled) {
                MenuItem item = menu.findItem(R.id.menu_push_to_home_screen);
                // The push-to-home-screen entry stays visible but disabled. This relies on the
                // topic menu containing that item.
                item.setEnabled(false);
            }
            ensureMenuListener();
        }
    }

    public final boolean isInverted() {
        return inverted;
    }

    public final void tintMenuIcons() {
        final Menu menu = getMenu();
        // The notes input and a checked like item are skipped: the like item already carries the
        // like color from `getLikeIcon`, and tinting would overwrite it.
        for (int i = 0, size = menu.size(); i < size; i++) {
            MenuItem item = menu.getItem(i);
            if (item.getItemId() == R.id.notes_input) {
                continue;
            } else if (item.getItemId() == R.id.menu_like && item.isChecked()) {
                continue;
            }
            Drawable icon = item.getIcon();
            if (icon != null) {
                // Color precedence: tintIcons gives the semi-transparent color, else inverted
                // gives white, else black.
                item.setIcon(ColorFilterUtil.tintDrawable(icon, tintIcons ? getResources().getColor(R.color.fl_action_bar_invert_menu_semi_transparent) : inverted ? Color.WHITE : Color.BLACK));
            }
        }
    }

    public final void addSectionButton(final Section section, final String usageId, String label) {
        // Inverted toolbars use the dark button layout, others the light one.
        @LayoutRes final int layout = inverted ? R.layout.actionbar_basic_button_dark : R.layout.actionbar_basic_button_light;
        final Button button = (Button) activity.getLayoutInflater().inflate(layout, this, false);
        // Single line, shrinking from 14dp down to 11dp to fit.
        AutofitHelper.create(button)
                .setMaxLines(1)
                .setMaxTextSize(TypedValue.COMPLEX_UNIT_DIP, 14)
                .setMinTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        // A null label falls back to the section's title.
        button.setText(label != null ? label : section.getTitle());
        button.setPadding(button.getPaddingLeft(), 0, button.getPaddingRight(), 0);
        // Index 0 puts the button first among the children, at the start edge and vertically
        // centered.
        addView(button, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        final OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the section page, slides it in from the left and finishes the current
                // activity.
                final Intent intent = ActivityUtil.createSectionPageIntent(activity, section.tocSection.remoteid, usageId);
                intent.putExtra("launched_by_flipboard_activity", false);
                intent.putExtra("launched_by_sstream", true);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                activity.finish();
            }
        };
        button.setOnClickListener(clickListener);
        // The navigation icon gets the same action, replacing the `navigateUp` listener set by
        // `updateNavigation`.
        setNavigationOnClickListener(clickListener);

        if (hasLoadingIndicator()) {
            // The loading indicator is removed and dropped, so `getLoadingIndicator` throws from
            // then on.
            removeView(loadingIndicator);
            loadingIndicator = null;
        }
    }

    /**
     * Sets the toolbar title from a string resource.
     *
     * @param resId The title string resource
     */
    @Override
    public void setTitle(@StringRes int resId) {
        setTitle(getResources().getString(resId));
    }

    /**
     * Sets the toolbar title
     *
     * @param title The title
     */
    @Override
    public void setTitle(CharSequence title) {
        // Without a built-in title view this is a no-op. The base `Toolbar` title is never set.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * These empty overrides keep the base `Toolbar` from styling or showing its own title and
     * subtitle; `getSubtitle` always returns null.
     */
    @Override
    public void setTitleTextAppearance(Context context, @StyleRes int resId) {
    }

    @Override
    public CharSequence getSubtitle() { return null; }

    @Override
    public void setSubtitle(@StringRes int resId) {}

    @Override
    public void setSubtitle(CharSequence subtitle) {}

    @Override
    public void setSubtitleTextAppearance(Context context, @StyleRes int resId) {}

    @Override
    public void setSubtitleTextColor(@ColorInt int color) {}

    public void setDividerEnabled(boolean enabled) {
        dividerEnabled = enabled;
        // Refreshes the paint color and invalidates, so the change shows on the next draw.
        updateDividerPaint();
    }

    private void updateDividerPaint() {
        dividerPaint.setColor(dividerColor);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dividerEnabled) {
            // Draws a one-pixel-high band just above the bottom padding, inset on both sides and
            // offset by scroll so it stays fixed to the view. For example, width 1080, height 168,
            // no padding, inset 48 and scroll 0 give the rectangle 48,167 to 1032,168.
            canvas.drawRect(getScrollX() + dividerInset, getScrollY() + getHeight() - getPaddingBottom() - 1, getWidth() + getScrollX() - dividerInset, getScrollY() + getHeight() - getPaddingBottom(), dividerPaint);
        }
    }

    public final void ensureMenuListener() {
        // Calling this again does nothing, so it is safe to call after each menu inflation.
        if (!menuLoaded) {
            menuLoaded = true;
            addMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    return activity.onOptionsItemSelected(menuItem);
                }
            });
        }
    }

    public final void setupSocialMenu(final Section section, final FeedItem item, boolean showSocialButton, final FeedItem shareItem, final String usageId) {
        boolean saved = false;
        // Items with neither social context nor the reader-item flag use the config service for
        // the fixed name below instead of the item's own service.
        if (!item.hasSocialContext() && !item.isGoogleReaderItem()) {
            saved = true;
        }
        final ConfigService sv = saved ? FlipboardManager.instance.getConfigService("flipboard") : FlipboardManager.instance.getConfigService(item.service);

        // Swaps the like icon when commentary changes. This happens only for `FeedItem` sources
        // and only while the like entry is still in the menu.
        commentaryObserver = new HasCommentaryItem.CommentaryChangedObserver() {
            @Override
            public void onCommentaryChanged(HasCommentaryItem hasCommentaryItem, int commentaryCount) {
                MenuItem likeMenuItem = getMenu().findItem(R.id.menu_like);
                if (likeMenuItem != null && hasCommentaryItem instanceof FeedItem) {
                    final FeedItem liked = (FeedItem) hasCommentaryItem;
                    boolean isLiked = liked.isLiked();
                    likeMenuItem.setIcon(getLikeIcon(sv, isLiked));
                }
            }
        };
        // The observer is added on attach and removed on detach of the item's primary item,
        // reading the `commentaryObserver` field at that moment. If this method runs after the
        // toolbar is already attached, registration waits for the next attach.
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                HasCommentaryItem commentaryItem = item.getPrimaryItem();
                commentaryItem.addObserver(commentaryObserver);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                HasCommentaryItem commentaryItem = item.getPrimaryItem();
                commentaryItem.removeObserver(commentaryObserver);
            }
        });

        // The repost and like entries are offered only when this check passes.
        boolean socialEnabled = User.shouldShowFirstRun();
        Menu menu = getMenu();
        // Inflating straight into `getMenu()` bypasses the tinting `inflateMenu` override; the
        // final `tintMenuIcons` call covers this.
        activity.getMenuInflater().inflate(R.menu.social_detail, menu);
        MenuItem showDetail = menu.findItem(R.id.menu_show_detail);
        // A boolean resource decides whether the detail entry always shows as an action or only
        // when there is room.
        if (getResources().getBoolean(R.bool.show_detail_as_action)) {
            showDetail.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            showDetail.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        // Repost stays only when social is enabled and the share item can be shared to this
        // service. Its title is the service's capitalized singular share string.
        if (socialEnabled && shareItem.canShare(sv)) {
            menu.findItem(R.id.menu_repost).setTitle(JavaUtil.capitalize(sv.singularShareItemString())).setIcon(FlipboardUtil.getRepostIcon(sv));
        } else {
            menu.removeItem(R.id.menu_repost);
        }

        // Link sharing is removed when the link cannot be shared. When the messenger proxy is
        // enabled the share entry takes the messenger icon, and the click handler uses the same
        // flag.
        if (!shareItem.canShareLink) {
            menu.removeItem(R.id.menu_share);
        } else if (FacebookMessengerProxy.enabled) {
            MenuItem share = menu.findItem(R.id.menu_share);
            if (share != null) {
                share.setIcon(R.drawable.ic_menu_facebook_messenger);
            }
        }

        if (socialEnabled && item.canLike(sv)) {
            boolean isLiked = item.isLiked();
            // The checked state mirrors the liked state, and `tintMenuIcons` uses it to skip
            // retinting a liked icon.
            menu.findItem(R.id.menu_like).setTitle(JavaUtil.capitalize(SocialFormatter.getLikeTitle(activity, sv))).setIcon(getLikeIcon(sv, isLiked)).setChecked(isLiked);
        } else {
            menu.removeItem(R.id.menu_like);
        }

        if (!item.canReply || !showSocialButton) {
            menu.removeItem(R.id.menu_reply);
        } else {
            menu.findItem(R.id.menu_reply).setIcon(FlipboardUtil.getReplyIcon(sv));
        }

        // This entry is removed when the link cannot be shared or the manager reports it disabled.
        if (!shareItem.canShareLink || FlipboardManager.isFeedlyDisabled()) {
            menu.removeItem(R.id.menu_share_feedly);
        } else {
            menu.findItem(R.id.menu_share_feedly)
                    .setTitle(JavaUtil.capitalize(getResources().getString(R.string.add_to_feedly)));
        }

        if (!shareItem.canSaveImage()) {
            menu.removeItem(R.id.menu_save_image);
        }

        // Added at index 0, so it is asked before earlier listeners such as the activity
        // forwarder. Unknown ids return false so dispatch continues.
        addMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            // Always true, so every "from" value passed below is "detail".
            final boolean fromDetail = true;

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_show_detail: {
                        // The entry's action view is the anchor when it is shown as an action. If
                        // it is in the overflow no such view exists, and the toolbar itself is
                        // used.
                        View anchor = findViewById(R.id.menu_show_detail);
                        if (anchor == null) {
                            anchor = FLToolbar.this;
                        }
                        FlipboardUtil.showDetail(section, shareItem, anchor, fromDetail ? "detail" : "social_card");
                        return true;
                    }
                    case R.id.menu_reply: {
                        SocialHelper.openComments(item, section, FLToolbar.this.activity, "detail_button");
                        return true;
                    }
                    case R.id.menu_repost: {
                        SocialHelper.shareToService(activity, section, shareItem, usageId);
                        return true;
                    }
                    case R.id.menu_share: {
                        if (FacebookMessengerProxy.enabled) {
                            FacebookMessengerProxy.share(section, shareItem);
                        } else {
                            SocialHelper.showShareSheet(activity, shareItem, section, usageId, null);
                        }
                        return true;
                    }
                    case R.id.menu_like: {
                        SocialHelper.toggleLike(shareItem, activity, section);
                        return true;
                    }
                    case R.id.menu_share_feedly: {
                        String from = fromDetail ? "detail" : "social_card";
                        // Share preparation on the activity runs before handing off the share.
                        activity.prepareShare();
                        SocialHelper.shareToFeedly(activity, section, shareItem, from);
                        return true;
                    }
                    case R.id.menu_save_image: {
                        ImageSave.saveImage(activity, shareItem, section);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });

        // Tints every icon added above except a checked like item.
        tintMenuIcons();
    }

    final Drawable getLikeIcon(ConfigService sv, boolean isLiked) {
        // A liked item uses the like color; otherwise it follows the same precedence as
        // `tintMenuIcons`.
        int tintColor = isLiked ? getResources().getColor(R.color.fl_action_bar_like_default) : tintIcons ? getResources().getColor(R.color.fl_action_bar_invert_menu_semi_transparent) : inverted ? Color.WHITE : Color.BLACK;
        // `mutate` gives this icon its own drawable state, so tinting it does not recolor other
        // drawables loaded from the same resource.
        Drawable icon = ResourcesCompat.getDrawable(getResources(), FlipboardUtil.getLikeIconRes(sv, isLiked), null).mutate();
        ColorFilterUtil.tintDrawable(icon, tintColor);
        return icon;
    }

    public final void addMenuItemClickListener(@NonNull Toolbar.OnMenuItemClickListener listener) {
        // newest listeners are consulted first
        menuItemClickListeners.add(0, listener);
    }

    @Override
    public void setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener listener) {
        // Any listener other than the internal dispatcher is silently ignored; extra handlers must
        // go through `addMenuItemClickListener`.
        if (listener == menuItemListener) {
            super.setOnMenuItemClickListener(listener);
        }
    }

    private static Context obtainThemeContext(Context context, AttributeSet set, int defStyle) {
        // Runs before `super` because the theme must be chosen for the base constructor, before
        // Barber can style any fields. Indices 0 and 1 are inverted and tintIcons.
        TypedArray ta = context.obtainStyledAttributes(set, R.styleable.FLToolbar, defStyle, 0);
        boolean inverted = ta.getBoolean(0, false);
        boolean tintIcons = ta.getBoolean(1, false);
        ta.recycle();

        // tintIcons wins over inverted. For example, both true gives the TintIcons theme, and
        // inverted alone gives the Dark theme.
        @StyleRes int style = tintIcons ? R.style.Flipboard_Theme_ActionBar_TintIcons : inverted ? R.style.Flipboard_Theme_ActionBar_Dark
                : R.style.Flipboard_Theme_ActionBar_Light;
        return new ContextThemeWrapper(context, style);
    }
}
