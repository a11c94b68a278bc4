/*
 * Turns audio manager notifications into one AudioState and pushes it, with the current audio
 * item, to every page held by the fragment's flip views. The message arrives as the second
 * argument and, for player state changes, the new player state as the third. Some messages also
 * show an error toast, change which stream the volume keys control, or post a scrubber update to
 * the UI thread.
 */
package flipboard.gui.section;

import android.content.Context;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.app.flipping.FlippingContainer;
import flipboard.gui.FLToast;
import flipboard.io.NetworkManager;
import flipboard.service.audio.FLAudioManager$AudioMessage;
import flipboard.service.audio.FLAudioManager;
import flipboard.service.audio.FLMediaPlayer$PlayerState;
import flipboard.toolbox.Observer;

public class SectionFragment$56 implements Observer {
    final SectionFragment fragment;

    public SectionFragment$56(SectionFragment sectionFragment) {
        this.fragment = sectionFragment;
    }

    @Override
    public final void onNotify(Object obj, Object obj2, Object obj3) {
        // Every branch below assigns this before the loop at the end, with NOT_PLAYING as the
        // fallback.
        FLAudioManager.AudioState audioState;
        FLAudioManager$AudioMessage fLAudioManager$AudioMessage = (FLAudioManager$AudioMessage) obj2;
        Context activity = this.fragment.getActivity();
        switch (fLAudioManager$AudioMessage) {
            case SONG_CHANGED:
                audioState = FLAudioManager.AudioState.BUFFERING;
                break;
            case PLAYERSTATE_CHANGED:
                // The player state comes in the third argument: PREPARED still counts as
                // buffering, STARTED as playing, and anything else as not playing.
                switch ((FLMediaPlayer$PlayerState) obj3) {
                    case PREPARED:
                        audioState = FLAudioManager.AudioState.BUFFERING;
                        break;
                    case STARTED:
                        audioState = FLAudioManager.AudioState.PLAYING;
                        break;
                    default:
                        audioState = FLAudioManager.AudioState.NOT_PLAYING;
                        break;
                }
                break;
            case PLAYER_ERROR:
                // The toast appears only when the activity is a FlipboardActivity that is resumed,
                // and the message depends on whether NetworkManager reports being online. The
                // state becomes NOT_PLAYING either way.
                if (activity instanceof FlipboardActivity) {
                    FlipboardActivity flipboardActivity = (FlipboardActivity) activity;
                    if (flipboardActivity.resumed) {
                        if (NetworkManager.instance.isOnline()) {
                            FLToast.showError(flipboardActivity, activity.getString(R.string.audio_error));
                        } else {
                            FLToast.showError(flipboardActivity, activity.getString(R.string.audio_error_offline));
                        }
                    }
                }
                audioState = FLAudioManager.AudioState.NOT_PLAYING;
                break;
            case MEDIAPLAYERSERVICE_UNREACHABLE:
                audioState = FLAudioManager.AudioState.NOT_PLAYING;
                break;
            case AUDIO_BECAME_ACTIVE:
                // Volume keys are routed to stream 3, Android's music stream. The state is raised
                // to BUFFERING only when the service is connected and still buffering; otherwise
                // it stays NOT_PLAYING.
                audioState = FLAudioManager.AudioState.NOT_PLAYING;
                ((FlipboardActivity) activity).setVolumeControlStream(3);
                if (this.fragment.audioManager.isServiceConnected() && this.fragment.audioManager.isBuffering()) {
                    audioState = FLAudioManager.AudioState.BUFFERING;
                }
                this.fragment.flipboardManager.runOnUiThread(new SectionFragment$56$1(this));
                break;
            case AUDIO_BECAME_INACTIVE:
                // Integer.MIN_VALUE is Android's value for using the default stream type, so the
                // volume keys return to their normal behavior.
                audioState = FLAudioManager.AudioState.NOT_PLAYING;
                ((FlipboardActivity) activity).setVolumeControlStream(Integer.MIN_VALUE);
                this.fragment.flipboardManager.runOnUiThread(new SectionFragment$56$2(this));
                break;
            default:
                audioState = FLAudioManager.AudioState.NOT_PLAYING;
                break;
        }
        // This is skipped while flip views do not exist, and any container whose child is null is
        // passed over.
        if (this.fragment.flipViews != null) {
            for (FlippingContainer child : this.fragment.flipViews.getFlippableViews()) {
                SectionPage sectionPage = (SectionPage) child.getChild();
                if (sectionPage != null) {
                    sectionPage.updateAudioState(audioState, this.fragment.audioManager.getCurrentItem());
                }
            }
        }
    }
}
