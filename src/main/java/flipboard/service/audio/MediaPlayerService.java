/*
 * Owns one MediaPlayer at a time. play releases any previous player, builds a new one and prepares
 * it asynchronously, and the prepared, completion and error callbacks move it through the player
 * states. Every state change goes through setState, which shows or cancels the player notification
 * and forwards the state to the bound FLAudioManager. The notification's buttons send start
 * commands carrying an audio_action code, and onStartCommand maps each code to pause, resume, a
 * seek, close or opening the app. pause, resume, seekBy and getCurrentPosition check state before
 * touching the player.
 */
package flipboard.service.audio;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import flipboard.notifications.FLNotification;
import flipboard.notifications.MediaPlayerNotification;
import flipboard.util.Log;

import java.io.IOException;

/**
 * Plays one audio stream at a time and shows the player notification while it plays. The
 * notification's buttons come back through onStartCommand with the int extra "audio_action".
 * FLAudioManager binds to it and hears every player state change.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    static final Log log = FLAudioManager.log;

    /**
     * Values of the audio_action extra; 0, the default, does nothing.
     */
    static final int ACTION_PAUSE = 1001;
    static final int ACTION_BACKWARD = 1002;
    static final int ACTION_CLOSE = 1003;
    static final int ACTION_PLAY = 1004;
    static final int ACTION_HOME = 1005;
    static final int ACTION_FORWARD = 1006;
    /**
     * How far the backward and forward buttons move in the stream.
     */
    static final int SEEK_STEP_MS = 15000;
    /**
     * Id of the player notification, shared by the code that shows it and the code that cancels
     * it.
     */
    static final int NOTIFICATION_ID = 3;

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    MediaPlayer player;
    public Song currentItem;
    FLMediaPlayer$PlayerState state = FLMediaPlayer$PlayerState.IDLE;
    /**
     * Set by FLAudioManager when it connects; until then, state changes reach only the
     * notification.
     */
    FLAudioManager audioManager;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent counts as no action.
        int action = intent != null ? intent.getIntExtra("audio_action", 0) : 0;
        log.debug("audio action %d", action);
        switch (action) {
            case ACTION_PAUSE:
                pause();
                break;
            case ACTION_PLAY:
                resume();
                break;
            case ACTION_BACKWARD:
                seekBy(-SEEK_STEP_MS);
                break;
            case ACTION_FORWARD:
                seekBy(SEEK_STEP_MS);
                break;
            case ACTION_CLOSE:
                stop();
                // Close cancels the notification itself because stop only changes state, and so
                // cancels it, when a player exists.
                FLNotification.cancelNotification(this, NOTIFICATION_ID);
                stopSelf();
                break;
            case ACTION_HOME:
                // The launch intent is null when the package has no launcher activity, and then
                // the button does nothing; NEW_TASK is needed to start an activity from a service.
                Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
                if (launch != null) {
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launch);
                }
                break;
            default:
                break;
        }
        // START_NOT_STICKY means the platform does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    public void play(String url, String title, String artist) {
        play(new Song(url, title, artist, null, null));
    }

    /**
     * Drops whatever played before and starts preparing the song; it starts once prepared.
     */
    public void play(Song song) {
        // Releasing first means a second play discards the first stream along with any prepare
        // still pending.
        releasePlayer();
        currentItem = song;
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(song.url);
            // PREPARING is set before prepareAsync, so the state is already PREPARING when
            // onPrepared or onError arrives.
            setState(FLMediaPlayer$PlayerState.PREPARING);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            log.warn("can't play %s: %s", song.url, e);
            releasePlayer();
            setState(FLMediaPlayer$PlayerState.ERROR);
        }
    }

    /**
     * Continues a paused song, or plays the last song again once it ended or stopped.
     */
    public void resume() {
        // From PAUSED, the player continues in place. From STOPPED, COMPLETED or ERROR, the song
        // is played again from the start. While PREPARING or STARTED, nothing happens.
        if (player != null && (state == FLMediaPlayer$PlayerState.PAUSED || state == FLMediaPlayer$PlayerState.PREPARED)) {
            player.start();
            setState(FLMediaPlayer$PlayerState.STARTED);
        } else if (currentItem != null && state != FLMediaPlayer$PlayerState.STARTED && state != FLMediaPlayer$PlayerState.PREPARING) {
            play(currentItem);
        }
    }

    public void pause() {
        if (player != null && state == FLMediaPlayer$PlayerState.STARTED) {
            player.pause();
            setState(FLMediaPlayer$PlayerState.PAUSED);
        }
    }

    public void stop() {
        if (player != null) {
            // The player is released, not just stopped, so a later resume must prepare the song
            // again.
            releasePlayer();
            setState(FLMediaPlayer$PlayerState.STOPPED);
        }
    }

    void seekBy(int deltaMs) {
        if (player != null && (state == FLMediaPlayer$PlayerState.STARTED || state == FLMediaPlayer$PlayerState.PAUSED)) {
            // The target is clamped to 0..duration: at 10000 ms, backward gives max(0, -5000) = 0;
            // at position 50000 with duration 60000, forward gives min(65000, 60000) = 60000.
            int position = Math.max(0, player.getCurrentPosition() + deltaMs);
            player.seekTo(Math.min(position, player.getDuration()));
        }
    }

    /**
     * Milliseconds into the current song; 0 when nothing is loaded.
     */
    public int getCurrentPosition() {
        if (player != null && (state == FLMediaPlayer$PlayerState.STARTED || state == FLMediaPlayer$PlayerState.PAUSED)) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    public FLMediaPlayer$PlayerState getState() {
        return state;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // PREPARED is passed through on the way to STARTED, so listeners see both states in order.
        setState(FLMediaPlayer$PlayerState.PREPARED);
        mediaPlayer.start();
        setState(FLMediaPlayer$PlayerState.STARTED);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The player is kept on completion; because resume doesn't start from COMPLETED, a later
        // resume replays the song through play.
        setState(FLMediaPlayer$PlayerState.COMPLETED);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        log.warn("player error %d/%d for %s", what, extra, currentItem);
        releasePlayer();
        setState(FLMediaPlayer$PlayerState.ERROR);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Tells the audio manager and keeps the notification's play/pause button in step.
     */
    void setState(FLMediaPlayer$PlayerState newState) {
        FLMediaPlayer$PlayerState oldState = state;
        state = newState;
        log.debug("player state %s -> %s", oldState, newState);
        // Without a current song, no notification is touched; only the manager is told.
        if (currentItem != null) {
            if (newState == FLMediaPlayer$PlayerState.STARTED || newState == FLMediaPlayer$PlayerState.PAUSED) {
                // The first argument is true for PREPARED to STARTED and false for PAUSED to
                // STARTED or any move to PAUSED; the last argument is true only for STARTED.
                new MediaPlayerNotification(oldState != FLMediaPlayer$PlayerState.PAUSED && newState == FLMediaPlayer$PlayerState.STARTED,
                        currentItem, newState == FLMediaPlayer$PlayerState.STARTED).show(this);
            } else if (newState == FLMediaPlayer$PlayerState.STOPPED || newState == FLMediaPlayer$PlayerState.ERROR) {
                FLNotification.cancelNotification(this, NOTIFICATION_ID);
            }
        }
        // The manager hears every state, including states that leave the notification alone, such
        // as PREPARING and COMPLETED.
        if (audioManager != null) {
            audioManager.onPlayerStateChanged(newState);
        }
    }

    @Override
    public void onDestroy() {
        // The player is released if the service is destroyed mid-song.
        releasePlayer();
        super.onDestroy();
    }
}
