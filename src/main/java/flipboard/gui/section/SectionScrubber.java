/*
 * Bottom bar for paging through a section. A seek bar maps page indices onto a fixed 0–10000
 * progress range and sits between elapsed and duration labels, a busy spinner, trailing buttons,
 * and compose and audio controls. onMeasure sizes the seek bar from the page count and the width
 * left over. onLayout then lines the children up in one row, each bottom-aligned inside a band as
 * tall as the tallest child. setPosition and setNumberOfPages drive the bar from code. User drags
 * are converted back to page indices and reported to the listener.
 */
package flipboard.gui.section;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import flipboard.app.R;
import flipboard.gui.FLBusyView;
import flipboard.gui.FLStaticTextView;
import flipboard.service.audio.FLAudioManager;
import flipboard.toolbox.AndroidUtil;
import flipboard.util.FlipboardUtil;

public class SectionScrubber extends ViewGroup implements SeekBar.OnSeekBarChangeListener {
    FLStaticTextView elapsedView;
    FLStaticTextView durationView;
    SeekBar seekBar;
    View trailingView;
    View audioControlView;
    View composeView;
    /**
     * Starts at 5 until setNumberOfPages changes it. It sets both the seek bar's preferred width
     * and the page-to-progress scale.
     */
    int pageCount = 5;
    /**
     * Last page index, whether set from code or chosen by dragging. New drag results are compared
     * against it, so the listener hears each page change once.
     */
    int position;
    private FLBusyView busyView;
    private SectionScrubber$ScrubberListener scrubberListener;
    /**
     * Tallest child height found in the last onMeasure, returned by getMeasuredChildHeight.
     */
    private int maxChildHeight;

    public SectionScrubber(Context context) {
        super(context);
    }

    public SectionScrubber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionScrubber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.elapsedView = (FLStaticTextView) this.findViewById(R.id.scrubber_elapsed);
        this.durationView = (FLStaticTextView) this.findViewById(R.id.scrubber_duration);
        this.seekBar = (SeekBar) this.findViewById(R.id.scrubber_seek_bar);
        this.seekBar.setOnSeekBarChangeListener(this);
        // Progress is kept on a 0–10000 scale. setPosition scales by getMax, and onProgressChanged
        // divides by the same literal 10000, so the two must stay equal.
        this.seekBar.setMax(10000);
        this.busyView = (FLBusyView) this.findViewById(R.id.scrubber_busy);
        this.trailingView = this.findViewById(R.id.scrubber_trailing);
        this.audioControlView = this.findViewById(R.id.scrubber_audio_controls);
        this.composeView = this.findViewById(R.id.section_compose);
    }

    public final void hideTimeLabels() {
        // The two labels are hidden together, and onMeasure checks only the elapsed label before
        // measuring both.
        if (this.elapsedView.getVisibility() != View.GONE) {
            this.elapsedView.setVisibility(View.GONE);
            this.durationView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the previous and next page buttons at the trailing end.
     */
    public final void hideItemButtons() {
        this.findViewById(R.id.button_previous).setVisibility(View.GONE);
        this.findViewById(R.id.button_next).setVisibility(View.GONE);
    }

    /**
     * Shows the compose button at the trailing end, or hides it.
     */
    public final void showCompose(boolean show) {
        this.composeView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        this.maxChildHeight = 0;
        // UNSPECIFIED lets the labels, trailing view and audio controls take their natural sizes.
        int unspecifiedSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (this.elapsedView.getVisibility() != View.GONE) {
            this.elapsedView.measure(unspecifiedSpec, unspecifiedSpec);
            this.durationView.measure(unspecifiedSpec, unspecifiedSpec);
        }

        if (this.trailingView.getVisibility() != View.GONE) {
            this.trailingView.measure(unspecifiedSpec, unspecifiedSpec);
        }

        // The busy spinner is measured as a square exactly as tall as the trailing view, so it
        // matches the trailing buttons.
        int busySpec = MeasureSpec.makeMeasureSpec(this.trailingView.getMeasuredHeight(), MeasureSpec.EXACTLY);
        this.busyView.measure(busySpec, busySpec);
        int sideWidth = this.trailingView.getMeasuredWidth() + this.busyView.getMeasuredWidth();
        this.audioControlView.measure(unspecifiedSpec, unspecifiedSpec);
        this.maxChildHeight = Math.max(this.busyView.getMeasuredHeight(), this.trailingView.getMeasuredHeight());
        this.maxChildHeight = Math.max(this.maxChildHeight, this.audioControlView.getMeasuredHeight());
        this.maxChildHeight = Math.max(this.maxChildHeight, this.durationView.getMeasuredHeight());
        // Both sides reserve the trailing and busy widths plus two page paddings, which keeps the
        // centre symmetric. For example, trailing 96, busy 48 and padding 16 give sideSpace 176. A
        // 1080-wide bar with 60-wide labels and item padding 8 then leaves 1080 − 60 − 60 − 352 −
        // 8 = 600 for the seek bar.
        int sideSpace = this.getResources().getDimensionPixelSize(R.dimen.page_padding) * 2 + sideWidth;
        int availableWidth = width - this.elapsedView.getMeasuredWidth() - this.durationView.getMeasuredWidth() - sideSpace * 2 - this.getResources().getDimensionPixelSize(R.dimen.item_padding);
        int seekBarHeight = this.seekBar.getLayoutParams().height;
        this.maxChildHeight = Math.max(this.maxChildHeight, seekBarHeight);
        // The preferred width is one page-indicator drawable per page: 5 pages of a 40-px
        // indicator ask for 200 px. The measure below caps this at the available width.
        int seekBarWidth = ResourcesCompat.getDrawable(this.getResources(), R.drawable.scrubber_page_indicator, null).getMinimumWidth() * this.pageCount;
        this.seekBar.measure(MeasureSpec.makeMeasureSpec(Math.min(seekBarWidth, availableWidth), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(seekBarHeight, MeasureSpec.EXACTLY));
        // The bar takes the full width and height the parent's specs offer.
        this.setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;

        final int height = bottom - top;
        int maxHeight = 0;
        // Layout finds the tallest height again over every child view, not only the ones onMeasure
        // measured, and uses it as the band for vertical alignment.
        for (int index = this.getChildCount() - 1; index >= 0; --index) {
            maxHeight = Math.max(this.getChildAt(index).getMeasuredHeight(), maxHeight);
        }

        int sideWidth = this.trailingView.getMeasuredWidth() + this.busyView.getMeasuredWidth();
        // The audio controls are pinned to the left edge at x 0.
        int audioControlTopBottom[] = computeVerticalBounds(audioControlView, maxHeight, height);
        this.audioControlView.layout(0, audioControlTopBottom[0], this.audioControlView.getMeasuredWidth(), audioControlTopBottom[1]);
        // Center the time labels and the seek bar between the side views
        int x = sideWidth + (width - sideWidth * 2 - (this.elapsedView.getMeasuredWidth() + this.seekBar.getMeasuredWidth() + this.durationView.getMeasuredWidth() + this.getResources().getDimensionPixelSize(R.dimen.page_padding) * 2)) / 2;
        int elapsedViewTopBottom[] = computeVerticalBounds(elapsedView, maxHeight, height);

        // Example: with width 1080, sideWidth 144, 60-wide labels, a 600-wide seek bar and padding
        // 16, x starts at 144 + (1080 − 288 − 752) / 2 = 164.
        if (this.elapsedView.getVisibility() != View.GONE) {
            this.elapsedView.layout(x, elapsedViewTopBottom[0], x + this.elapsedView.getMeasuredWidth(), elapsedViewTopBottom[1]);
        }

        // The cursor advances by the elapsed label's measured width plus a gap whether or not the
        // label is shown, matching the centring sum above.
        x += this.elapsedView.getMeasuredWidth() + this.getResources().getDimensionPixelSize(R.dimen.page_padding);
        int seekBarTopBottom[] = computeVerticalBounds(seekBar, maxHeight, height);
        this.seekBar.layout(x, seekBarTopBottom[0], x + this.seekBar.getMeasuredWidth(), seekBarTopBottom[1]);
        x += this.seekBar.getMeasuredWidth() + this.getResources().getDimensionPixelSize(R.dimen.page_padding);
        if (this.durationView.getVisibility() != View.GONE) {
            int durationViewTopBottom[] = computeVerticalBounds(durationView, maxHeight, height);
            this.durationView.layout(x, durationViewTopBottom[0], x + this.durationView.getMeasuredWidth(), durationViewTopBottom[1]);
        }

        // The busy spinner follows the duration label after an item_padding gap, so it moves with
        // the centred group.
        x += this.durationView.getMeasuredWidth() + this.getResources().getDimensionPixelSize(R.dimen.item_padding);
        int busyViewTopBottom[] = computeVerticalBounds(busyView, maxHeight, height);
        this.busyView.layout(x, busyViewTopBottom[0], x + this.busyView.getMeasuredWidth(), busyViewTopBottom[1]);
        if (this.trailingView.getVisibility() != View.GONE) {
            int trailingViewTopBottom[] = computeVerticalBounds(trailingView, maxHeight, height);
            // The trailing view is right-aligned to the full width, independent of the running x.
            trailingView.layout(width - this.trailingView.getMeasuredWidth(), trailingViewTopBottom[0], width, trailingViewTopBottom[1]);
        }
    }

    /**
     * Places a child at the bottom of the bar, centred inside a band maxHeight tall. For example,
     * height 120, maxHeight 80 and a 40-tall child give bottom 120 − (80 − 40) / 2 = 100 and top
     * 60.
     */
    private static int[] computeVerticalBounds(View view, int maxHeight, int height) {
        int viewHeight = view.getMeasuredHeight();
        int viewBottom = height - (maxHeight - viewHeight) / 2;
        int viewTop = viewBottom - viewHeight;
        return new int[]{viewTop, viewBottom};
    }

    public boolean isOpaque() {
        return false;
    }

    public void setNumberOfPages(int pageCount) {
        FlipboardUtil.assertOnMainThread("SectionScrubber:setNumberOfPages");
        // Only a real change requests a seek bar relayout, so onMeasure recomputes the width from
        // the new count. The current position is reapplied so its progress matches the new scale.
        if (pageCount != this.pageCount) {
            this.pageCount = pageCount;
            this.seekBar.requestLayout();
            this.setPosition(this.position);
        }

    }

    public void setPosition(int position) {
        FlipboardUtil.assertOnMainThread("SectionScrubber:setPosition");
        // Maps a page index to progress as position / (pageCount − 1) × max. With 5 pages, page 2
        // gives 0.5 × 10000 = 5000 and the last page reaches 10000.
        float progress = 1.0F * (float) position / (float) (this.pageCount - 1) * (float) this.seekBar.getMax();
        this.seekBar.setProgress(Math.round(progress));
        // setProgress calls the change listener with fromUser false, so moves made from code are
        // never reported to the scrubber listener.
        this.position = position;
    }

    public void setLoading(boolean loading) {
        FlipboardUtil.assertOnMainThread("SectionScrubber:setLoading");
        if (loading) {
            this.busyView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the spinner's space, so hiding it does not shift
            // the other children.
            this.busyView.setVisibility(View.INVISIBLE);
        }

    }

    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser) {
            // Converts progress back to the nearest page. With 5 pages, progress 6300 gives
            // round(4 / 10000 × 6300) = round(2.52) = 3.
            progress = (int) (double) Math.round(1.0D * (double) (this.pageCount - 1) / 10000.0D * (double) progress);
            // Only a change of page is reported, so dragging within one page's range sends no
            // repeated callbacks. With no listener set, position is not updated either.
            if (this.scrubberListener != null && progress != this.position) {
                this.position = progress;
                this.scrubberListener.onPositionSelected(this.position);
            }
        }

    }

    public void onStartTrackingTouch(SeekBar bar) {
    }

    public void onStopTrackingTouch(SeekBar bar) {
        // Releasing the thumb ends the scrub, even if no page change was reported.
        if (this.scrubberListener != null) {
            this.scrubberListener.onScrubFinished();
        }

    }

    public void setScrubberListener(SectionScrubber$ScrubberListener scrubberListener) {
        this.scrubberListener = scrubberListener;
    }

    public final void updateAudioControl() {
        // The audio manager instance may be null. The control is shown only when the instance
        // exists and reports active audio; otherwise it stays INVISIBLE and keeps its space.
        if (FLAudioManager.instance != null) {
            FLAudioManager.log.debug("updateAudioControl in Scrubber %s - %s", FLAudioManager.instance, Boolean.valueOf(FLAudioManager.instance.hasActiveAudio()));
        }

        if (FLAudioManager.instance != null && FLAudioManager.instance.hasActiveAudio()) {
            AndroidUtil.setVisibility(this.audioControlView, View.VISIBLE);
        } else {
            AndroidUtil.setVisibility(this.audioControlView, View.INVISIBLE);
        }
    }

    public int getMeasuredChildHeight() {
        return this.maxChildHeight;
    }
}
