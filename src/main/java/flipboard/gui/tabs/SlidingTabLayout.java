package flipboard.gui.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.service.User$Message;
import flipboard.service.User$UserEvent;
import flipboard.toolbox.rx.BindTransformer;
import flipboard.toolbox.rx.ObserverAdapter;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Row of tabs for a ViewPager, one per page of its FragmentPagerAdapterWithIcon. A tab shows the
 * page's icon or its title, and a dot while the page has unread content. Tapping a tab selects its
 * page; an underline follows the pager as it scrolls, and the row scrolls to keep the selected tab
 * in view.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /** Tabs show the adapter's icons. */
    public static final int TAB_TYPE_ICON = 0;
    /** Tabs show the adapter's page titles, side by side at their own width. */
    public static final int TAB_TYPE_TEXT = 1;

    private final TabStrip tabStrip;
    private final int tabPadding;
    private ViewPager viewPager;
    private FragmentPagerAdapterWithIcon<?> adapter;
    private int tabType;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (position < tabStrip.getChildCount()) {
                tabStrip.setSelection(position, positionOffset);
                View tab = tabStrip.getChildAt(position);
                scrollToTab(position, tab != null ? (int) (positionOffset * tab.getWidth()) : 0);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            // A jump without scrolling (a tab tap, setCurrentItem) gets no onPageScrolled calls.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setSelection(position, 0f);
                scrollToTab(position, 0);
            }
            updateSelectedTab(position);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // The strip fills the width when its tabs are narrower than the screen.
        setFillViewport(true);
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        tabStrip = new TabStrip(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the tabs for the pager's pages. It can be called again with a new adapter; the tabs
     * are then rebuilt.
     */
    public void setViewPager(int tabType, ViewPager viewPager, FragmentPagerAdapterWithIcon<?> adapter) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.tabType = tabType;
        this.viewPager = viewPager;
        this.adapter = adapter;
        viewPager.addOnPageChangeListener(pageChangeListener);
        populateTabs();
    }

    private void populateTabs() {
        tabStrip.removeAllViews();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab = createTab(i);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            LinearLayout.LayoutParams params = tabType == TAB_TYPE_TEXT
                    ? new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            tabStrip.addView(tab, params);
        }
        int current = viewPager.getCurrentItem();
        tabStrip.setSelection(current, 0f);
        updateSelectedTab(current);
    }

    private View createTab(int position) {
        Context context = getContext();
        FrameLayout tab = new FrameLayout(context);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        int iconResId = adapter.getIconResId(position);
        CharSequence title = adapter.getPageTitle(position);
        if (tabType == TAB_TYPE_ICON && iconResId > 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconResId);
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            icon.setContentDescription(title);
            tab.addView(icon, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        } else {
            TextView text = new TextView(context);
            text.setText(title);
            text.setSingleLine();
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(getResources().getColor(R.color.gray_dark));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.addView(text, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // The dot is shown by updateSelectedTab.
        int size = tabPadding / 2;
        View dot = new View(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(getResources().getColor(R.color.brand_red));
        dot.setBackground(circle);
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
        dotParams.topMargin = size;
        tab.addView(dot, dotParams);
        return tab;
    }

    /**
     * The selected tab is drawn fully opaque, the others dimmed. A tab's dot shows while its page
     * has unread content, which showing the page may clear.
     */
    private void updateSelectedTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            tab.setSelected(i == position);
            tab.setAlpha(i == position ? 1f : 0.5f);
            ((ViewGroup) tab).getChildAt(1).setVisibility(adapter.getUnreadIndicator(i) > 0 ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The dots of the shown strip follow the unread count as it arrives.
        FlipboardManager.instance.user.eventBus.events(User$Message.UNREAD_NOTIFICATIONS_UPDATED)
                .compose(BindTransformer.<User$UserEvent>bindView(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<User$UserEvent>() {
                    @Override
                    public void onNext(User$UserEvent event) {
                        updateSelectedTab(tabStrip.selectedPosition);
                    }
                });
        // A count that came after the tabs were built and before this is shown too.
        updateSelectedTab(tabStrip.selectedPosition);
    }

    private void scrollToTab(int position, int offset) {
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // Keeps the selected tab about in the middle of the row.
            int target = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
            scrollTo(Math.max(0, target), 0);
        }
    }

    /**
     * The row of tabs, which draws the underline of the selected tab, sliding it toward the next
     * tab as the pager scrolls.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        private final int indicatorHeight;
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            indicatorPaint.setColor(getResources().getColor(R.color.brand_red));
            indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        }

        void setSelection(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View selected = getChildAt(selectedPosition);
            if (selected == null) {
                return;
            }
            float left = selected.getLeft();
            float right = selected.getRight();
            View next = getChildAt(selectedPosition + 1);
            if (selectionOffset > 0f && next != null) {
                left += selectionOffset * (next.getLeft() - left);
                right += selectionOffset * (next.getRight() - right);
            }
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
        }
    }
}
