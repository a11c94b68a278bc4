/*
 * Builds its views in code and fills them from the audio manager's state through updateViews,
 * which reads the current item and whether it is playing. The observer is registered in onResume
 * and removed in onPause, so the screen follows audio messages only while it is in front. The
 * button pauses playback while playing and otherwise resumes through the media player service, but
 * only once that service is connected.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.service.audio.FLAudioManager;
import flipboard.service.audio.FLAudioManager$AudioMessage;
import flipboard.toolbox.Observer;

/**
 * The now-playing screen, opened from the player notification and the section's audio control:
 * the current song's title and artist and a play/pause button, kept in step with FLAudioManager.
 */
public class AudioPlayerActivity extends FlipboardActivity {
    FLAudioManager audioManager;
    TextView titleView;
    TextView artistView;
    Button playPauseButton;

    /**
     * Every message, whatever its kind, triggers a full refresh, and the refresh is always posted
     * to the main thread before any view is touched.
     */
    private final Observer<FLAudioManager, FLAudioManager$AudioMessage, Object> audioObserver = new Observer<FLAudioManager, FLAudioManager$AudioMessage, Object>() {
        @Override
        public void onNotify(FLAudioManager sender, FLAudioManager$AudioMessage message, Object arg) {
            flipboardManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateViews();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager = flipboardManager.getAudioManager();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        titleView = new TextView(this);
        titleView.setTextSize(20);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);
        artistView = new TextView(this);
        artistView.setGravity(Gravity.CENTER);
        root.addView(artistView);
        playPauseButton = new Button(this);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming goes straight to mediaPlayerService, so it is tried only while the
                // service is connected; otherwise the tap does nothing.
                if (audioManager.isPlaying()) {
                    audioManager.pause("audio_player");
                } else if (audioManager.isServiceConnected()) {
                    audioManager.mediaPlayerService.resume();
                }
            }
        });
        root.addView(playPauseButton);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        audioManager.addObserver(audioObserver);
        // Changes made while the screen was paused reached no observer, so the views are refreshed
        // once here rather than waiting for the next message.
        updateViews();
    }

    @Override
    protected void onPause() {
        audioManager.removeObserver(audioObserver);
        super.onPause();
    }

    void updateViews() {
        FeedItem item = audioManager.getCurrentItem();
        // With no item, or an item without a title, the generic audio title is shown; with no item
        // the artist line is cleared.
        titleView.setText(item != null && item.title != null ? item.title : getString(R.string.audio_title));
        artistView.setText(item != null ? item.authorDisplayName : null);
        playPauseButton.setText(audioManager.isPlaying() ? R.string.media_pause : R.string.media_play);
        // The && binds tighter than ||: the button is enabled while playing, or when the service
        // is connected and an item exists to resume, which mirrors the two cases the click handler
        // can act on.
        playPauseButton.setEnabled(audioManager.isPlaying() || audioManager.isServiceConnected() && item != null);
    }

    @Override
    public String getScreenName() {
        return "audio_player";
    }
}
