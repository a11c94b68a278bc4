/*
 * A section page with one frame below the inherited header, where a centred spinner and a centred
 * message take turns. Callers call showLoading when a fetch starts and finishLoading when it ends,
 * and the message appears only if the section still has no items by then.
 */
package flipboard.gui.section;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.service.Section;

/**
 * The page shown while a section has no pages yet: a spinner while it loads, then a message if
 * it stays empty.
 */
public class LoadingPage extends SectionPage {
    private final FrameLayout loadingView;
    private final ProgressBar progressBar;
    private final TextView messageView;

    /**
     * Built on a loading group, with both children hidden at first, so the frame shows nothing
     * until showLoading or finishLoading runs.
     */
    public LoadingPage(Context context, Section section, String navFrom) {
        super(context, Grouper.createLoadingGroup(), section, navFrom);
        loadingView = new FrameLayout(context);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        loadingView.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(GONE);
        loadingView.addView(messageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(loadingView);
    }

    public void showLoading() {
        messageView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * Stops the spinner; a section that is still empty says so.
     */
    public void finishLoading() {
        // Only the spinner is hidden here; when the section has items, the message keeps the
        // visibility it already had.
        progressBar.setVisibility(GONE);
        if (!section.hasItems()) {
            messageView.setText(R.string.empty);
            messageView.setVisibility(VISIBLE);
        }
    }

    /**
     * A missing or gone header takes no space, so the frame then starts at the top.
     */
    private int headerHeight() {
        return header != null && header.getVisibility() != View.GONE ? header.getMeasuredHeight() : 0;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // The frame gets the full width and the height left under the header, for example 1000 -
        // 120 = 880 pixels; the clamp keeps a header taller than the page from giving a negative
        // size.
        int height = Math.max(0, getMeasuredHeight() - headerHeight());
        loadingView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // With a 120-pixel header, the frame spans 120 to 1000 in page coordinates.
        int top = headerHeight();
        loadingView.layout(0, top, r - l, top + loadingView.getMeasuredHeight());
    }
}
