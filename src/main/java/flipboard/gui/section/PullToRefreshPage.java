package flipboard.gui.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import flipboard.app.R;

/**
 * The over-flip page shown before the first page of a section. Its text tells whether letting go
 * now refreshes the section.
 */
public class PullToRefreshPage extends FrameLayout {
    private final TextView textView;
    private boolean willRefresh;

    public PullToRefreshPage(Context context) {
        this(context, null);
    }

    public PullToRefreshPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.white));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.gray_dark));
        textView.setText(R.string.pull_to_refresh);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Switches the text between "pull" and "release"; the text is set again only on a change.
     */
    public void setWillRefresh(boolean willRefresh) {
        if (this.willRefresh != willRefresh) {
            this.willRefresh = willRefresh;
            textView.setText(willRefresh ? R.string.release_to_refresh : R.string.pull_to_refresh);
        }
    }
}
