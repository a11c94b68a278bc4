/*
 * Marks playback finished and posts Completed; state 6 still counts as playable, so a later play
 * call restarts the video.
 */
package flipboard.gui;

import android.media.MediaPlayer;

class FLFlippableVideoView$5 implements MediaPlayer.OnCompletionListener {
    final FLFlippableVideoView view;

    FLFlippableVideoView$5(FLFlippableVideoView view) {
        this.view = view;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        this.view.state = 6;
        this.view.eventBus.post(new FLFlippableVideoView$VideoStateEvent(FLFlippableVideoView$Message.Completed));
    }
}
