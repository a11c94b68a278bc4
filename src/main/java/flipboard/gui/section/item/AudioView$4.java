/*
 * Click handler for the play overlay, added by AudioView.setItem only in flipping mode. It picks
 * the audio action from the view's last known audioState. Then, when the host is a
 * SectionActivity, it refreshes the current fragment's audio controls to match.
 */
package flipboard.gui.section.item;

import android.view.View;

import flipboard.activities.SectionActivity;
import flipboard.gui.section.SectionFragment;
import flipboard.gui.section.SectionFragment$56;
import flipboard.gui.section.SectionViewFragment;
import flipboard.service.audio.FLAudioManager;

class AudioView$4 implements View.OnClickListener {
    final AudioView audioView;

    AudioView$4(final AudioView audioView) {
        super();
        this.audioView = audioView;
    }

    @Override
    public void onClick(View v) {
        // Without an audio manager a tap does nothing, not even logging.
        if (audioView.audioManager != null) {
            String playingActionString = "other";
            // PLAYING pauses and BUFFERING stops. Any other state, including NOT_PLAYING, starts
            // this item in its section and records a play.
            switch (audioView.audioState) {
                case PLAYING:
                    playingActionString = "playing";
                    audioView.audioManager.pause("pauseFromTimeline");
                    break;

                case BUFFERING:
                    playingActionString = "Buffering";
                    audioView.audioManager.stop("bufferingFromTimeline");
                    break;
                default:
                    playingActionString = "other";
                    audioView.audioManager.play(audioView.item, audioView.section, "playFromTimeline");
                    FLAudioManager.trackPlay(audioView.item, audioView.section);
            }
            AudioView.log.debug(playingActionString);
            // Hosts other than SectionActivity get no control refresh.
            if (audioView.getContext() instanceof SectionActivity) {
                final SectionActivity sectionActivity = ((SectionActivity) audioView.getContext());
                if (sectionActivity.currentFragment != null) {
                    if (sectionActivity.currentFragment instanceof SectionFragment) {
                        final SectionFragment sectionFragment = ((SectionFragment) sectionActivity.currentFragment);
                        sectionFragment.updateScrubber();
                        // The observer is created and registered only while the fragment has none,
                        // so repeated taps do not register duplicates.
                        if (sectionFragment.audioManager != null && sectionFragment.audioObserver == null) {
                            sectionFragment.audioManager.addObserver(
                                    sectionFragment.audioObserver = new SectionFragment$56(sectionFragment)
                            );
                        }
                    } else {
                        ((SectionViewFragment) sectionActivity.currentFragment).updateAudioControls();
                    }
                }
            }
        }
    }
}
