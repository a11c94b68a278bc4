package flipboard.gui.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import flipboard.gui.actionbar.FLToolbar;
import flipboard.toolbox.AndroidUtil;

/**
 * The header of a section page: the toolbar, then an optional header of the section (topic,
 * profile or franchise), a separator under that header, and the bottom line of the layout.
 */
public class SectionHeaderView extends LinearLayout {
    /**
     * The header added under the toolbar, if any.
     */
    public View contentView;
    /**
     * Shown under a topic or profile header.
     */
    public View separatorView;
    public boolean hasProfileHeader;
    View bottomLineView;
    private FLToolbar toolbar;

    public SectionHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SectionHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        separatorView = new View(getContext());
        separatorView.setBackgroundColor(0xFFCCCCCC);
        separatorView.setVisibility(GONE);
        addView(separatorView, getChildCount() - 1, new LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtil.dpToPx(getContext(), 1)));
    }

    /**
     * Parameters for a header placed under the toolbar.
     */
    public static ViewGroup.MarginLayoutParams createLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Views added without an index go above the separator and the bottom line.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (index < 0 && separatorView != null && separatorView.getParent() == this) {
            index = indexOfChild(separatorView);
        }
        super.addView(child, index, params);
    }

    public void setToolbar(FLToolbar toolbar) {
        if (this.toolbar != null) {
            removeView(this.toolbar);
        }
        this.toolbar = toolbar;
        if (toolbar != null) {
            addView(toolbar, 0);
        }
    }

    public FLToolbar getToolbar() {
        return toolbar;
    }
}
