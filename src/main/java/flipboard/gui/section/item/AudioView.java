/*
 * Card for an audio feed item that shows title, duration, subtitle, attribution and actions over a
 * blurred copy of its image, with a play overlay that follows playback. After inflation the child
 * views are bound and the audio manager is cached. setItem then fills the views and starts the
 * background load through AudioView$2 and AudioView$1. While attached, the view observes the audio
 * manager and posts AudioView$3 to the UI thread on each notification. audioState is shared with
 * AudioView$3, AudioView$4 and AudioView$5, which move it between PLAYING, BUFFERING and
 * NOT_PLAYING.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLBusyView;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLTextView;
import flipboard.gui.section.AttributionServiceInfo;
import flipboard.gui.section.ItemActionBar;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.audio.FLAudioManager;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.Observer;
import flipboard.toolbox.rx.BindTransformer;
import flipboard.util.Load;
import flipboard.util.Log;
import flipboard.util.TimeUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Section item view for an audio feed item.
 */
public class AudioView extends LinearLayout implements SectionViewHolder, Observer {
    public static Log log = FLAudioManager.log;

    public final FlipboardManager flipboardManager = FlipboardManager.instance;
    public FLTextView titleView;
    public FLTextView durationView;
    public FLTextView subtitleView;
    public FLMediaView imageView;
    public AttributionServiceInfo attributionService;
    public ItemActionBar itemActionBar;
    public ImageView playOverlay;
    public ViewGroup centerContainer;
    public LinearLayout contentContainer;

    FeedItem item;
    Section section;
    /**
     * The height the card may fill. While it is zero, the first onMeasure computes it from the
     * display height minus padding, so a caller may set it beforehand.
     */
    public int availableHeight;
    FLAudioManager audioManager;
    public FLBusyView busyView;
    /**
     * Last known playback state of this item. AudioView$4 picks pause, stop or play from it.
     */
    FLAudioManager.AudioState audioState = FLAudioManager.AudioState.NOT_PLAYING;

    public AudioView(Context context) {
        super(context);
    }

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding has to come before setItem, which reads titleView and the other child fields.
        ButterKnife.bind(this);

        audioManager = flipboardManager.getAudioManager();
    }

    @Override
    public final void setItem(final Section section, FeedItem item) {
        this.section = section;
        this.item = item;

        titleView.setText(item.title);
        // When the formatted duration reads 00:00, the duration view is hidden instead of shown.
        if (!TimeUtil.formatElapsed(item.duration).toString().equals("00:00")) {
            durationView.setText(TimeUtil.formatElapsed(item.duration));
            durationView.setVisibility(View.VISIBLE);
        } else {
            durationView.setVisibility(GONE);
        }
        // The placeholder color stays as the background until AudioView$1 receives a blurred
        // drawable. It stays for good if the item has no image or the blur fails.
        setBackgroundColor(getResources().getColor(R.color.image_view_placeholder));

        Image image = item.getImage();
        // The loaded image is blurred off the main thread by AudioView$2, and the result is
        // delivered on the main thread to AudioView$1.
        if (image != null) {
            // transform image into blurred background for whole item.
            Load.createLoader(getContext())
                    .load(image)
                    .intoObservable(imageView.getRegularImageView())
                    .observeOn(Schedulers.computation())
                    .map(new AudioView$2(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(BindTransformer.bindView(this))
                    .subscribe(new AudioView$1(this));
        }

        final String subtitleText = ItemDisplayUtil.getSubtitle(item);
        if (subtitleText != null) {
            subtitleView.setText(subtitleText);
            subtitleView.setVisibility(VISIBLE);
        } else {
            subtitleView.setVisibility(GONE);
        }

        attributionService.setItem(section, item);
        if (!item.hideCaretIcon) {
            attributionService.setCaretEnabled(true);
        }
        attributionService.setInverted(true);
        itemActionBar.setInverted(true);
        itemActionBar.bind(section, item);
        final FLAudioManager audioManager = flipboardManager.getAudioManager();
        // The initial icon comes straight from the manager. audioState keeps its current value
        // until AudioView$3 or AudioView$5 runs.
        final boolean isPlaying = item.equals(audioManager.getCurrentItem()) && audioManager.isPlaying();
        playOverlay.setImageResource(isPlaying ? R.drawable.audio_pause : R.drawable.audio_play);

        // The click listener is added only if setFlippingUI(true) ran before this call. Otherwise
        // the overlay keeps whatever listener it already had.
        if (flippingUI) {
            playOverlay.setOnClickListener(new AudioView$4(this));
        }

        if (FlipboardManager.instance.getConfig().HideServiceAttribution) {
            attributionService.setVisibility(GONE);
        }
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public final View getActionView(int actionId) {
        View result = null;
        // Only action id 0 maps to a view, which is looked up in the action bar. Every other id
        // yields null.
        switch (actionId) {
        case 0:
            result = itemActionBar.findActionView(actionId);
            break;
        default:
            break;
        }

        return result;
    }

    @Override
    public final void setActionClickListener(int actionId, OnClickListener onClickListener) {
        View v = getActionView(actionId);
        if (v != null) {
            v.setOnClickListener(onClickListener);
        }
    }

    @Override
    public final boolean handleAction(int actionId) {
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and removing on detach means only an attached card receives
        // notifications.
        flipboardManager.getAudioManager().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        flipboardManager.getAudioManager().removeObserver(this);
    }

    @Override
    public final void onNotify(Object observable, Object data, Object arg) {
        // The update is posted to the UI thread because it changes views. data and arg are not
        // used.
        final FLAudioManager manager = (FLAudioManager) observable;
        flipboardManager.runOnUiThread(new AudioView$3(this, manager));
    }

    /**
     * Set through setFlippingUI. It decides whether setItem adds the play click listener and
     * whether onMeasure resizes the card.
     */
    private boolean flippingUI = false;

    public final void setFlippingUI(boolean flippingUI) {
        this.flippingUI = flippingUI;
        // Top padding is added only in flipping mode on phones. The other three sides are always
        // set to zero.
        int topPadding = (flippingUI && FlipboardApplication.instance.isPhoneMode()) ? getResources().getDimensionPixelSize(R.dimen.card_video_top_padding) : 0;
        setPadding(0, topPadding, 0, 0);
    }

    /**
     * Returns the card to its idle look. The icon is swapped only when the state was not already
     * NOT_PLAYING.
     */
    final void resetState() {
        if (audioState != FLAudioManager.AudioState.NOT_PLAYING) {
            playOverlay.setImageResource(R.drawable.audio_play);
        }
        if (busyView != null) {
            busyView.setVisibility(View.INVISIBLE);
        }
        AudioView.this.audioState = FLAudioManager.AudioState.NOT_PLAYING;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // In flipping mode the height from super.onMeasure is kept as it is.
        if (!flippingUI) { // don't resize while flipping
            if (availableHeight == 0) {
                availableHeight = AndroidUtil.getDisplayHeight(getContext()) - getPaddingTop() - getPaddingBottom();
            }

            // The height is the sum of three children's measured heights, without any other
            // children or the padding. The width stays as super measured it.
            int contentHeight = contentContainer.getMeasuredHeight() + attributionService.getMeasuredHeight() + itemActionBar.getMeasuredHeight();
            float fillRatio = contentHeight / (float) availableHeight;
            // Example with availableHeight 1000: content of 750 gives a ratio of 0.75 and is
            // stretched to 1000, 600 gives 0.6 and stays 600, and 1200 exceeds the limit and stays
            // 1200.
            boolean fillHeight = contentHeight <= availableHeight && fillRatio >= 0.7d;
            if (fillHeight) {
                contentHeight = availableHeight;
            }
            setMeasuredDimension(getMeasuredWidth(), contentHeight);
        }
    }
}
