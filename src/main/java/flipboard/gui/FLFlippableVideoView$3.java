/*
 * Finishes asynchronous preparation: it records the prepared state, sizes the texture transform,
 * applies looping, posts Prepared and autoplays a front page.
 */
package flipboard.gui;

import android.media.MediaPlayer;

class FLFlippableVideoView$3 implements MediaPlayer.OnPreparedListener {
    final FLFlippableVideoView view;

    FLFlippableVideoView$3(FLFlippableVideoView view) {
        this.view = view;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The state must be 2 before play is called below, since play refuses states 0 and 1.
        this.view.state = 2;
        this.view.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        this.view.updateTransform();
        this.view.mediaPlayer.setLooping(this.view.looping);
        this.view.eventBus.post(new FLFlippableVideoView$VideoStateEvent(FLFlippableVideoView$Message.Prepared));
        if (this.view.flipIndex == 0 && this.view.playWhenReady) {
            this.view.play();
        }

    }
}
