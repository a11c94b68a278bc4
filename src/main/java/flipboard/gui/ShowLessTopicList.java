package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The rows of topics the reader can see less of, stacked; the filler adds at most maxRows of them.
 */
public class ShowLessTopicList extends LinearLayout {
    public int maxRows = Integer.MAX_VALUE;

    public ShowLessTopicList(Context context) {
        this(context, null);
    }

    public ShowLessTopicList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }
}
