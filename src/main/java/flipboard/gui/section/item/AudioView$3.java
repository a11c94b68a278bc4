package flipboard.gui.section.item;

import flipboard.app.R;
import flipboard.service.audio.FLAudioManager;

/**
 * Posted from AudioView.onNotify. It moves audioState to PLAYING, and from PLAYING back to
 * NOT_PLAYING once playback stops; other resets are left to AudioView$5 and resetState.
 */
class AudioView$3 implements Runnable {
    final AudioView audioView;
    final FLAudioManager audioManager;

    AudioView$3(final AudioView audioView, final FLAudioManager audioManager) {
        super();
        this.audioView = audioView;
        this.audioManager = audioManager;
    }

    @Override
    public void run() {
        // Guards against running before the views are bound.
        if (audioView.playOverlay != null) {
            final boolean isPlaying = audioView.item.equals(audioManager.getCurrentItem()) && audioManager.isPlaying();
            audioView.playOverlay.setImageResource(isPlaying ? R.drawable.audio_pause : R.drawable.audio_play);
            if (isPlaying) {
                audioView.audioState = FLAudioManager.AudioState.PLAYING;
            } else if (audioView.audioState == FLAudioManager.AudioState.PLAYING) {
                audioView.audioState = FLAudioManager.AudioState.NOT_PLAYING;
            }
        }
    }
}
