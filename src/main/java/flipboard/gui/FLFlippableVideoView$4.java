/*
 * Keeps the aspect ratio and the texture transform current when the player reports a new video
 * size.
 */
package flipboard.gui;

import android.media.MediaPlayer;

class FLFlippableVideoView$4 implements MediaPlayer.OnVideoSizeChangedListener {
    final FLFlippableVideoView view;

    FLFlippableVideoView$4(FLFlippableVideoView view) {
        this.view = view;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        this.view.setVideoSize(width, height);
        this.view.updateTransform();
    }
}
