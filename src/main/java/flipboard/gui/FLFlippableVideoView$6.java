/*
 * On a player error, sets state -1, which makes play do nothing, and posts Error.
 */
package flipboard.gui;

import android.media.MediaPlayer;

class FLFlippableVideoView$6 implements MediaPlayer.OnErrorListener {
    final FLFlippableVideoView view;

    FLFlippableVideoView$6(FLFlippableVideoView view) {
        this.view = view;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        this.view.state = -1;
        this.view.eventBus.post(new FLFlippableVideoView$VideoStateEvent(FLFlippableVideoView$Message.Error));
        // Returning true marks the error handled, so MediaPlayer does not also call the completion
        // listener.
        return true;
    }
}
