package flipboard.gui.hints;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import flipboard.gui.FLTextView;

/**
 * The card of a contributor education page: a description over a get-started button, which opens
 * Create Magazine (see its view binder). The pager adapter sets the description of each page.
 */
public class ContributorGetStartedView extends LinearLayout {
    FLTextView message;

    public ContributorGetStartedView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ContributorGetStartedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }
}
