/*
 * Shows a spinner while a section loads, then the section's title and a fixed empty message,
 * stacked and centred vertically. setLoading switches between the two states, and setSection fills
 * the title. Both gate the title on the other state, so they can be called in either order.
 * Children added from the layout come after the three built here in child order, so they stack
 * below them.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import flipboard.app.R;
import flipboard.service.Section;

/**
 * Page body shown while a section's content loads, and in its place when there is none: a spinner
 * while loading, otherwise the section's title and a "nothing here" message. Children from the
 * layout, such as a button, follow below; everything is stacked in the middle.
 */
public class NoContentView extends FLViewGroup {
    private final FLBusyView busyView;
    private final FLTextView titleView;
    private final FLTextView messageView;

    public NoContentView(Context context) {
        this(context, null);
    }

    public NoContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The three views are added in this order: spinner, title, message. onLayout stacks
        // children in child order, so this order is the top-to-bottom order on screen.
        busyView = new FLBusyView(context);
        addView(busyView);
        titleView = new FLTextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTextColor(getResources().getColor(R.color.text_primary));
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(GONE);
        addView(titleView);
        messageView = new FLTextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setTextColor(getResources().getColor(R.color.text_secondary));
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(R.string.content_drawer_empty_message);
        addView(messageView);
        // The view starts in the loading state, so until a caller says otherwise only the spinner
        // shows.
        setLoading(true);
    }

    public void setLoading(boolean loading) {
        busyView.setVisibility(loading ? VISIBLE : GONE);
        messageView.setVisibility(loading ? GONE : VISIBLE);
        // The title shows only when not loading and only if setSection already gave it text. An
        // empty or null title stays hidden.
        titleView.setVisibility(!loading && titleView.getText().length() > 0 ? VISIBLE : GONE);
    }

    public void setSection(Section section) {
        String title = section != null ? section.getTitle() : null;
        titleView.setText(title);
        // The message's visibility stands in for "not loading". A section set while the spinner
        // shows keeps its title hidden until setLoading(false) reveals it.
        titleView.setVisibility(messageView.getVisibility() == VISIBLE && title != null && title.length() > 0 ? VISIBLE : GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Children may be at most as tall as this view, and the whole height is taken.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            measureChildView(getChildAt(i), widthMeasureSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View[] children = new View[getChildCount()];
        for (int i = 0; i < children.length; i++) {
            children[i] = getChildAt(i);
        }
        // For example, in an 800px tall view with children totalling 300px, the stack starts at
        // 250px.
        int top = (b - t - getChildrenHeight(children)) / 2;
        for (View child : children) {
            // Each call returns how far to move down, so the next child sits below this one.
            top += layoutChildFromTop(child, top, getPaddingLeft(), r - l - getPaddingRight(), Gravity.CENTER_HORIZONTAL);
        }
    }
}
