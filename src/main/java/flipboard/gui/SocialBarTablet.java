package flipboard.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import flipboard.app.R;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.HasCommentaryItem;
import flipboard.service.Section;

/**
 * Social bar along the bottom of an article on tablets: a toolbar with the item's social actions.
 * Past the article's first page the bar is drawn with a divider along its top edge, since it then
 * sits over the page's text. Commentary changes of the observed items redraw it.
 */
public class SocialBarTablet extends FrameLayout implements HasCommentaryItem.CommentaryChangedObserver {
    public FeedItem item;
    public FeedItem primaryItem;
    public FeedItem originalItem;
    public Section section;
    public ConfigService service;
    public FLToolbar toolbar;
    /** Read at draw time; pages draw the bar with it set for their own position. */
    public boolean pastFirstPage;
    private final Paint dividerPaint = new Paint();

    public SocialBarTablet(Context context) {
        this(context, null);
    }

    public SocialBarTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
        FLToolbar bar = new FLToolbar(context);
        bar.setId(R.id.toolbar);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dividerPaint.setColor(getResources().getColor(R.color.gray_divider));
        dividerPaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        setWillNotDraw(false);
    }

    /**
     * Binds the bar's child views into the target's fields.
     */
    public void bindViews(SocialBarTablet target) {
        target.toolbar = (FLToolbar) findViewById(R.id.toolbar);
    }

    public void setPastFirstPage(boolean pastFirstPage) {
        this.pastFirstPage = pastFirstPage;
        invalidate();
    }

    @Override
    public void onCommentaryChanged(HasCommentaryItem changed, int count) {
        postInvalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pastFirstPage) {
            canvas.drawLine(0, 0, getWidth(), 0, dividerPaint);
        }
    }
}
