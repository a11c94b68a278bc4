/*
 * Applies an audio state for a given feed item to an AudioView, on whichever thread runs it. A
 * state for another item, or for an item without an id, resets the view. Otherwise the overlay
 * icon, the busy spinner and audioState are set to match, and the spinner is created the first
 * time it is needed.
 */
package flipboard.gui.section.item;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import flipboard.app.R;
import flipboard.gui.FLBusyView;
import flipboard.model.FeedItem;
import flipboard.service.audio.FLAudioManager;
import flipboard.util.ColorFilterUtil;

public class AudioView$5 implements Runnable {
    final AudioView audioView;
    final FeedItem item;
    final FLAudioManager.AudioState state;

    public AudioView$5(final AudioView audioView, final FeedItem item,
                       final FLAudioManager.AudioState state) {
        super();
        this.audioView = audioView;
        this.item = item;
        this.state = state;
    }

    @Override
    public void run() {
        // Matching is by id, so a different object with the same id still counts as this view's
        // item.
        if (item == null || item.id == null || !item.id.equals(audioView.item.id)) {
            audioView.resetState();
            return;
        }

        // States that have no case below leave the view unchanged.
        switch (state) {
            case PLAYING:
                if (audioView.busyView != null) {
                    audioView.busyView.setVisibility(View.INVISIBLE);
                }
                audioView.playOverlay.setImageResource(R.drawable.audio_pause);
                audioView.audioState = FLAudioManager.AudioState.PLAYING;
                break;
            case BUFFERING:
                // The spinner is created once, tinted white and centered in centerContainer at a
                // square size taken from resources. Later BUFFERING states reuse it.
                if (audioView.busyView == null) {
                    audioView.busyView = new FLBusyView(audioView.getContext());
                    audioView.busyView.getIndeterminateDrawable().setColorFilter(ColorFilterUtil.getColorFilterForColor(Color.WHITE));
                    final int size = audioView.getResources().getDimensionPixelSize(R.dimen.audio_overlay_busy_size);
                    audioView.centerContainer.addView(audioView.busyView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
                }
                audioView.busyView.setVisibility(View.VISIBLE);
                audioView.playOverlay.setImageResource(R.drawable.ic_video_loading);
                audioView.audioState = FLAudioManager.AudioState.BUFFERING;

                break;
            case NOT_PLAYING:
                audioView.resetState();
                break;
        }
    }
}
