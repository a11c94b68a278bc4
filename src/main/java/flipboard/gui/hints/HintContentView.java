/*
 * Lays out hint text with two equal-width buttons under it, dismiss at the left and try-now at the
 * right. The constructor inflates the layout, binds the child fields and colour through
 * ButterKnife, and only then applies the colour as background. onMeasure sizes the buttons in two
 * passes so they match, and onLayout stacks the text at the top and the buttons at the bottom
 * inside the padding. Callers fill in the text and click handlers through the setters.
 */
package flipboard.gui.hints;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLViewGroup;
import flipboard.gui.IconButton;

public class HintContentView extends FLViewGroup {

    TextView directionsTextView;
    IconButton dismissButton;
    IconButton tryNowButton;

    /**
     * Set by the binder from the sky colour; it stays 0 until ButterKnife.bind runs.
     */
    int backgroundColor;

    public HintContentView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.hint_content, this);
        ButterKnife.bind(this);
        // Must come after bind, or the background would get 0, which is transparent.
        setBackgroundColor(backgroundColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure the buttons so that they end up the same width
        measureChildView(directionsTextView, widthMeasureSpec, heightMeasureSpec);

        // First pass: each button may take at most half of the offered width.
        int initialButtonWidthSpec = View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.getSize(widthMeasureSpec) / 2,
                View.MeasureSpec.AT_MOST
        );
        measureChildView(dismissButton, initialButtonWidthSpec, heightMeasureSpec);
        measureChildView(tryNowButton, initialButtonWidthSpec, heightMeasureSpec);

        // Shared button width is the largest of half the text width and either button, e.g. text
        // 400 with buttons 120 and 150 gives max(200, 150) = 200.
        int desiredButtonWidth = Math.max(
                getMeasuredWidthWithMargins(directionsTextView) / 2,
                Math.max(getMeasuredWidthWithMargins(dismissButton), getMeasuredWidthWithMargins(tryNowButton))
        );
        // EXACTLY makes the second pass give both buttons that same width.
        int finalButtonWidthSpec = View.MeasureSpec.makeMeasureSpec(
                desiredButtonWidth,
                View.MeasureSpec.EXACTLY);
        measureChildView(dismissButton, finalButtonWidthSpec, heightMeasureSpec);
        measureChildView(tryNowButton, finalButtonWidthSpec, heightMeasureSpec);

        // Width is the wider of the text row and the button row; height stacks the text over the
        // taller button.
        int desiredMeasuredWidth = Math.max(getMeasuredWidthWithMargins(directionsTextView),
                getMeasuredWidthWithMargins(dismissButton) + getMeasuredWidthWithMargins(tryNowButton));
        int desiredMeasuredHeight = getMeasuredHeightWithMargins(directionsTextView) +
                Math.max(getMeasuredHeightWithMargins(dismissButton), getMeasuredHeightWithMargins(tryNowButton));
        // resolveSize keeps the desired size unless the parent's spec limits or fixes it.
        setMeasuredDimension(
                resolveSize(desiredMeasuredWidth, widthMeasureSpec),
                resolveSize(desiredMeasuredHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        // right and bottom become inner edges relative to this view, so the four values bound the
        // area inside the padding.
        int paddingRight = right - left - getPaddingRight();
        int paddingBottom = bottom - top - getPaddingBottom();

        layoutChildFromTop(directionsTextView, paddingTop, paddingLeft, paddingRight, Gravity.CENTER_HORIZONTAL);
        // Both buttons sit on the same bottom edge across the full inner width; gravity pushes
        // them to opposite sides.
        layoutChildFromBottom(dismissButton, paddingBottom, paddingLeft, paddingRight, Gravity.LEFT);
        layoutChildFromBottom(tryNowButton, paddingBottom, paddingLeft, paddingRight, Gravity.RIGHT);
    }

    /**
     * The popover reads this so its triangle matches the content's background.
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setDirectionsText(CharSequence text) {
        directionsTextView.setText(text);
    }

    public void setOnDismissClickListener(OnClickListener listener) {
        dismissButton.setOnClickListener(listener);
    }

    public void setOnTryNowClickListener(OnClickListener listener) {
        tryNowButton.setOnClickListener(listener);
    }
}
