/*
 * Pagebox view that turns a sidebar group into a swipeable list of follow suggestions. setItem
 * supplies the section, then setPagebox wraps the group in a FeedItem, stores every link in
 * sectionLinks, adds row views for as many links as fit, and appends a footer row. When a row is
 * dismissed, the animator listener in GenericSuggestedFollowItemView$1$1 either rebinds that row
 * to the link at nextItemIndex or hides it and increments dismissedCount; draw uses visibleCount
 * minus dismissedCount to decide how many dividers to paint. While the view is attached to a
 * window, it observes the user and applies following changes on the UI thread.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLTextView;
import flipboard.gui.FollowButton;
import flipboard.gui.swipe.SwipeDismissTouchListener$DismissCallback;
import flipboard.gui.swipe.SwipeableLinearLayout;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.SidebarGroup;
import flipboard.model.SidebarGroup$RenderHints;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User$Message;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.JavaUtil;
import flipboard.toolbox.Observer;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;
import flipboard.util.FlipboardUtil;
import flipboard.util.Load;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Pagebox that lists suggested profiles or topics to follow as rows
 * that can be swiped away, followed by a footer row.
 */
public class GenericSuggestedFollowItemView extends FrameLayout implements PageboxView, Flap$TypedResultObserver, Observer {
    /**
     * The binder fills these four fields in onFinishInflate. The list holds the suggestion rows
     * first and the footer row after them.
     */
    protected SwipeableLinearLayout suggestedUserList;
    protected FLTextView headerTitle;
    protected FLMediaView backgroundImage;
    protected LinearLayout rowContainer;

    /**
     * Reassigned for each row that setPagebox adds, so afterwards it holds the last instance. The
     * follow-button animation reports dismissals through this callback.
     */
    SwipeDismissTouchListener$DismissCallback dismissCallback;
    /**
     * Pagebox usage type. It is sent with usage events and used to pick the navigation source when
     * a row is opened.
     */
    String usageType;
    /**
     * Every link from the first group's filtered items, in order, including links not yet shown.
     * getRowView reads this list by index.
     */
    protected ArrayList<FeedSectionLink> sectionLinks = new ArrayList<>();
    /**
     * Number of rows shown at once. setPagebox recomputes it from screen size and caps it at the
     * number of items.
     */
    private int visibleCount = 5;
    /**
     * Index of the next link to place into a reused row. It equals visibleCount because links 0 to
     * visibleCount-1 are already on screen. Field initializers run in order, so it starts at 5.
     */
    int nextItemIndex = visibleCount;
    /**
     * Number of rows hidden after dismissal. draw subtracts it from visibleCount when counting
     * dividers.
     */
    int dismissedCount;
    /**
     * True when the first item's feed type is "topic". It switches row backgrounds, the divider
     * indent and the footer's text and target.
     */
    boolean isTopic;

    private Paint dividerPaint;
    private FeedItem pageboxItem;
    private Section section;
    private SidebarGroup$RenderHints renderHints;

    public GenericSuggestedFollowItemView(Context context) {
        super(context);
    }

    public GenericSuggestedFollowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding has to happen after inflation has finished, because the binder looks the
        // children up by id.
        ButterKnife.bind(this);
        dividerPaint = new Paint();
        dividerPaint.setColor(getResources().getColor(R.color.suggested_follow_divider));
        dividerPaint.setStyle(Paint.Style.FILL);
        // The stroke width is 1 dp converted to pixels; for example, a density of 2.0 gives 2 px.
        dividerPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 1);
        // ViewGroups skip their own drawing by default. Clearing the flag makes the framework call
        // draw(), so the dividers are painted.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // top starts at the list's upper edge, measured up from the bottom of this view.
        int top = getHeight() - suggestedUserList.getMeasuredHeight();
        int leftPadding = getResources().getDimensionPixelSize(R.dimen.page_padding);
        // People rows indent dividers past the avatar. Example: with page_padding 16 px and an
        // avatar size of 40 px, the divider starts at 16*2+40 = 72 px; topic dividers start at 16
        // px.
        int left = !isTopic ? leftPadding * 2 + getResources().getDimensionPixelSize(R.dimen.suggested_follow_avatar_size) : leftPadding;
        // Hidden rows have been moved to the end of the list, so the first
        // visibleCount-dismissedCount children are the rows still shown. Example: 5 visible and 2
        // dismissed gives 3 dividers.
        for (int i = 0; i < visibleCount - dismissedCount; i++) {
            int right = getWidth();
            top += suggestedUserList.getChildAt(i).getMeasuredHeight();
            // Each divider runs along the bottom of child i, shifted up by this view's bottom
            // padding.
            canvas.drawLine(left, top - getPaddingBottom(),
                    right, top - getPaddingBottom(), dividerPaint);
        }
    }

    @Override
    public FeedItem getItem() {
        return null;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * setItem must run first: section is dereferenced below and later read by trackPageboxTap.
     * Builds a local FeedItem wrapping the group so the code below can read it like a feed item.
     */
    @Override
    public void setPagebox(SidebarGroup pageboxGroup) {
        usageType = pageboxGroup.usageType;
        // This replaces any FeedItem that setItem stored, so later code reads only the wrapper
        // built here.
        pageboxItem = new FeedItem();
        renderHints = pageboxGroup.getPageboxHints();
        pageboxItem.image = renderHints.backgroundImage;
        pageboxItem.type = renderHints.type;
        pageboxItem.id = pageboxGroup.groupId;
        pageboxItem.groupId = pageboxGroup.groupId;
        pageboxItem.title = pageboxGroup.title;
        pageboxItem.groups = Collections.singletonList(pageboxGroup);

        //  set up the background
        if (pageboxItem.image != null) {
            Load.createLoader(getContext())
                    .withPlaceholderColor(R.color.background_light)
                    .load(pageboxItem.image)
                    .into(backgroundImage);
            // The overlay drawable is drawn over the loaded image.
            backgroundImage.setForeground(ResourcesCompat.getDrawable(getResources(), R.color.suggested_follow_image_overlay, null));
        } else {
            // Without an image, the background is plain white and no overlay is set.
            backgroundImage.setImageResource(R.color.white);
        }

        //  adjust the list container's top padding
        if (!section.isTopBarHidden()) {
            // Only when the section's top bar is shown are the rows pushed down by the header
            // height plus padding.
            int headerHeight = getResources().getDimensionPixelSize(R.dimen.suggested_follow_header_height_pagebox);
            int padding = getResources().getDimensionPixelSize(R.dimen.suggested_follow_padding);
            rowContainer.setPadding(0, headerHeight + padding, 0, 0);
        }

        // Clearing the old links and views first keeps a repeated setPagebox call from duplicating
        // rows.
        sectionLinks.clear();
        suggestedUserList.removeAllViews();

        //  fill the list with one row per item of the first group
        if (pageboxItem != null && pageboxItem.groups != null && !pageboxItem.groups.isEmpty()) {
            // Only the first group's items are used, after FlipboardUtil filters them.
            List<FeedItem> items = FlipboardUtil.filterItems(pageboxItem.groups.get(0).items);
            Context context = getContext();
            if (!items.isEmpty()) {

                if (pageboxItem.title != null) {
                    // A missing title hides the header instead of showing empty text.
                    headerTitle.setText(pageboxItem.title.toUpperCase());
                } else {
                    headerTitle.setVisibility(View.GONE);
                }

                //  how many rows fit into the cell
                int screenWidth = AndroidUtil.getScreenWidth();
                int headerHeight = getResources().getDimensionPixelSize(R.dimen.suggested_follow_header_height);
                int margin = getResources().getDimensionPixelSize(R.dimen.toolbar_inset) + headerHeight;
                // The first item alone decides topic mode for the whole list.
                isTopic = "topic".equals(items.get(0).feedType);
                // Example: screen width 1080, toolbar inset 56 and header 48 give a margin of 104;
                // with a row height of 64, integer division gives (1080-104)/64 = 15. With only 6
                // items, the cap below reduces this to 6.
                visibleCount = (screenWidth - margin) / (isTopic
                        ? getResources().getDimensionPixelSize(R.dimen.suggested_follow_header_height)
                        : getResources().getDimensionPixelSize(R.dimen.suggested_follow_header_height_alt));
                int itemCount = items.size();
                if (visibleCount > itemCount) {
                    visibleCount = itemCount;
                }

                // Reset so the first refill after a dismissal uses the first link that has no row
                // yet.
                nextItemIndex = visibleCount;
                for (int i = 0; i < itemCount; i++) {
                    FeedItem item = items.get(i);
                    final FeedSectionLink link = new FeedSectionLink(item);
                    sectionLinks.add(link);
                    // Only the first visibleCount links get row views. The rest wait in
                    // sectionLinks until a dismissed row is reused for them.
                    if (i < visibleCount) {
                        final View row = getRowView(i, null);
                        dismissCallback = new GenericSuggestedFollowItemView$1(this);
                        suggestedUserList.addSwipeableView(row, dismissCallback);
                    }
                }

                //  the action view after the last row in the cell
                FLTextView textView = new FLTextView(context);
                // The footer is as tall as the header.
                FrameLayout.LayoutParams margins = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, headerHeight);
                int padding = getResources().getDimensionPixelSize(R.dimen.page_padding);
                textView.setPadding(padding, 0, padding, 0);
                textView.setLayoutParams(margins);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.suggested_follow_footer_text_size));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setBackgroundResource(isTopic ? R.drawable.item_background_inverted : R.drawable.item_background);
                Drawable chevron = ResourcesCompat.getDrawable(getResources(), R.drawable.chevron, null);
                // setCompoundDrawables uses the drawable's bounds as given, so they must be set to
                // the intrinsic size first.
                chevron.setBounds(0, 0, chevron.getIntrinsicWidth(), chevron.getIntrinsicHeight());
                textView.setCompoundDrawables(null, null, chevron, null);
                if (isTopic) {
                    textView.setTextColor(getResources().getColor(R.color.white));
                    textView.setText(R.string.suggested_topics_footer);
                } else {
                    // People footers are indented by the same page_padding*2 plus avatar size as
                    // the dividers, so their text lines up with the row text.
                    textView.setPadding(padding * 2 + getResources().getDimensionPixelSize(R.dimen.suggested_follow_avatar_size), 0, padding, 0);
                    textView.setTextColor(getResources().getColor(R.color.suggested_people_footer_text));
                    textView.setText(R.string.suggested_people_footer);
                }
                // The footer is added after all rows and is swipeable too, with its own dismiss
                // callback.
                suggestedUserList.addSwipeableView(textView, new GenericSuggestedFollowItemView$2(this));
                textView.setOnClickListener(new GenericSuggestedFollowItemView$3(this));
            } else {
                // If nothing is left after filtering, the whole pagebox is hidden.
                setVisibility(View.GONE);
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public final void setItem(Section section, FeedItem pageboxItem) {
        // setPagebox later overwrites this item with its own wrapper, but section is kept.
        this.pageboxItem = pageboxItem;
        this.section = section;
    }

    @Override
    public final View getActionView(int index) {
        return null;
    }

    @Override
    public final void setActionClickListener(int index, OnClickListener clickListener) {
    }

    @Override
    public final boolean handleAction(int index) {
        return false;
    }

    /**
     * Fills a row for sectionLinks[index]. With a null convertView, it inflates a new row and
     * caches the row's children in a Holder set as its tag. Otherwise it reuses the tagged holder.
     * index must be below sectionLinks.size().
     */
    public final View getRowView(int index, View convertView) {
        View v = convertView;
        GenericSuggestedFollowItemView$Holder holder;
        if (v == null) {
            Context context = getContext();
            v = View.inflate(context, R.layout.suggested_follow_row, null);
            v.setBackgroundResource(isTopic ? R.drawable.item_background_inverted : R.drawable.item_background);

            holder = new GenericSuggestedFollowItemView$Holder();
            holder.titleView = (FLTextView) v.findViewById(R.id.title);
            holder.descriptionView = (FLTextView) v.findViewById(R.id.suggested_follow_description);
            holder.imageView = (ImageView) v.findViewById(R.id.suggested_follow_image);
            ((LinearLayout.LayoutParams) holder.imageView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
            holder.followButton = (FollowButton) v.findViewById(R.id.follow_button);
            ((FrameLayout.LayoutParams) holder.followButton.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
            v.setTag(holder);
        } else {
            holder = (GenericSuggestedFollowItemView$Holder) v.getTag();
            // Clears the old image so a reused row does not show the previous avatar while the new
            // one loads.
            holder.imageView.setImageDrawable(null);
        }

        final FeedSectionLink link = sectionLinks.get(index);

        holder.link = link;
        // Profiles show a title, an optional description of up to 3 lines and a circular avatar.
        // Topics show an uppercased title with no image or description.
        if (link.isProfile()) {
            holder.titleView.setText(link.title);
            if (!JavaUtil.isEmpty(link.description)) {
                holder.descriptionView.setVisibility(VISIBLE);
                holder.descriptionView.setText(link.description);
                holder.descriptionView.setMaxLines(3);
                holder.descriptionView.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                holder.descriptionView.setVisibility(GONE);
            }

            holder.imageView.setVisibility(VISIBLE);
            Load.createLoader(getContext()).circleCrop()
                    .load(link.image)
                    .placeholder(R.drawable.contributor_avatar_placeholder)
                    .into(holder.imageView);
        } else if (link.isTopic()) {
            // set topic title and background color
            holder.titleView.setText(link.title.toUpperCase());
            holder.imageView.setVisibility(GONE);
            holder.descriptionView.setVisibility(GONE);
            // With a background image, topic rows switch to white text, the inverted title
            // background and an inverted follow button. The header title is also turned white.
            if (pageboxItem != null && pageboxItem.image != null) {
                int whiteColor = getResources().getColor(R.color.white);
                headerTitle.setTextColor(whiteColor);
                // setTextSize(float) takes scaled pixels, so this is 13 sp.
                holder.titleView.setTextSize((float) 13);
                holder.titleView.setTextColor(whiteColor);
                holder.titleView.setBackgroundResource(R.drawable.suggested_follow_title_background_inverted);
                holder.followButton.setInverted(true);
            } else {
                holder.titleView.setBackgroundResource(R.drawable.suggested_follow_title_background);
            }
        }

        holder.followButton.setSectionLink(link);
        holder.followButton.setFrom("pagebox");
        // New listeners are attached on every call, so a reused row's button and click act on its
        // current link.
        holder.followButton.setOnClickListener(new GenericSuggestedFollowItemView$4(this, v, link));
        v.setOnClickListener(new GenericSuggestedFollowItemView$5(this, link));
        return v;
    }

    @Override
    public final void onFailure(String message) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so following notifications reach this view
        // only while it is on screen.
        FlipboardManager.instance.user.addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FlipboardManager.instance.user.removeObserver(this);
    }

    @Override
    public final void onSuccess(Object result) {

    }

    @Override
    public final void onNotify(Object sender, Object arg, final Object value) {
        User$Message message = (User$Message) arg;

        // Other user messages are ignored.
        if (message.equals(User$Message.FOLLOWING_CHANGED)) {
            // The link list and the views are updated on the UI thread, not on the thread that
            // sent the notification.
            FlipboardManager.instance.runOnUiThread(new GenericSuggestedFollowItemView$6(this, value));
        }
    }

    /**
     * Needs section and renderHints, which setItem and setPagebox set. number_items counts all
     * links, not just visible rows. sectionId becomes target_id.
     */
    final void trackPageboxTap(String sectionId, UsageEvent.EventAction method) {
        // page_num comes from renderHints.pageIndex, so this throws if setPagebox has not run yet.
        UsageEvent.create(UsageEvent.EventAction.pagebox_tap, UsageEvent.EventCategory.section)
                .set(UsageEvent.CommonEventData.section_id, section.tocSection.remoteid).set(UsageEvent.CommonEventData.display_style, renderHints.type).set(UsageEvent.CommonEventData.type, usageType)
                .set(UsageEvent.CommonEventData.number_items, sectionLinks.size()).set(UsageEvent.CommonEventData.page_num, renderHints.pageIndex).set(UsageEvent.CommonEventData.target_id, sectionId)
                .set(UsageEvent.CommonEventData.method, method)
                .submit();
    }
}
