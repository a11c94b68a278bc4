/*
 * Keeps the app's audio state and drives MediaPlayerService. play records the current item, tells
 * observers SONG_CHANGED at once, and hands the song to the service, starting and binding the
 * service first when it is not yet connected. The service reports each player state back through
 * onPlayerStateChanged. That method updates playerState and turns the changes into
 * PLAYERSTATE_CHANGED, PLAYER_ERROR and active/inactive messages for observers. The query methods
 * read only playerState and currentItem, so they reflect the last state the service reported. Only
 * one action waits for the connection at a time.
 */
package flipboard.service.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.toolbox.Observable;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.Log;

/**
 * Plays feed audio through MediaPlayerService, which it binds to on first use, and tells its
 * observers about song and player state changes.
 */
public class FLAudioManager extends Observable<FLAudioManager, FLAudioManager$AudioMessage, Object> {
    public static final Log log = Log.getLogger("audio");
    /**
     * The manager created by FlipboardManager.getAudioManager; null until then.
     */
    public static FLAudioManager instance;

    /**
     * What an audio view shows for its item.
     */
    public enum AudioState {
        PLAYING, BUFFERING, NOT_PLAYING
    }

    /**
     * The manager sits in the static instance, so holding the application context keeps it from
     * pinning an activity.
     */
    final Context context;
    public MediaPlayerService mediaPlayerService;
    FeedItem currentItem;
    FLMediaPlayer$PlayerState playerState = FLMediaPlayer$PlayerState.IDLE;
    /**
     * True between a successful bindService and the connection callback, so a second bind is not
     * started while one is pending.
     */
    private boolean binding;
    /**
     * The last action requested before the service connected; it is run and cleared in
     * onServiceConnected.
     */
    private Runnable pendingAction;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mediaPlayerService = ((MediaPlayerService.LocalBinder) binder).getService();
            // Setting audioManager is what lets the service's setState reach onPlayerStateChanged.
            mediaPlayerService.audioManager = FLAudioManager.this;
            binding = false;
            log.debug("media player service connected");
            // The action is taken and cleared before it runs, so it runs exactly once.
            Runnable action = pendingAction;
            pendingAction = null;
            if (action != null) {
                action.run();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            log.debug("media player service disconnected");
            mediaPlayerService = null;
            binding = false;
            // A lost connection is reported as STOPPED, so observers stop showing playback and get
            // AUDIO_BECAME_INACTIVE if audio was active.
            onPlayerStateChanged(FLMediaPlayer$PlayerState.STOPPED);
        }
    };

    public FLAudioManager(Context context) {
        this.context = context.getApplicationContext();
        // Each new manager replaces the static instance.
        instance = this;
    }

    public void play(FeedItem item, Section section, String usageSource) {
        // The feed title serves as the album, falling back to the author's display name.
        String album = item.feedTitle != null ? item.feedTitle : item.authorDisplayName;
        play(item, new Song(item.url, item.title, album, item.getImageUrl(), item.getDescription()), usageSource);
    }

    public void playUrl(String url, String title, String artist, String usageSource) {
        // A bare item of type "audio" is made, so observers and getCurrentItem have an item even
        // for a plain URL.
        FeedItem item = new FeedItem("audio");
        item.url = url;
        item.title = title;
        item.authorDisplayName = artist;
        play(item, new Song(url, title, artist, null, null), usageSource);
    }

    private void play(FeedItem item, final Song song, String usageSource) {
        log.debug("play %s from %s", song, usageSource);
        // currentItem and SONG_CHANGED are set before the service call, so observers learn the new
        // item even while the service is still binding.
        currentItem = item;
        notifyObservers(FLAudioManager$AudioMessage.SONG_CHANGED, item);
        withService(new Runnable() {
            @Override
            public void run() {
                mediaPlayerService.play(song);
            }
        });
    }

    public void pause(String usageSource) {
        log.debug("pause from %s", usageSource);
        // Pause and stop do nothing before the service is connected; unlike play, they are not
        // queued.
        if (mediaPlayerService != null) {
            mediaPlayerService.pause();
        }
    }

    public void stop(String usageSource) {
        log.debug("stop from %s", usageSource);
        if (mediaPlayerService != null) {
            mediaPlayerService.stop();
        }
    }

    /**
     * Runs the action once the service is bound; the service is also started, so it keeps
     * playing while no screen is bound to it.
     */
    private void withService(Runnable action) {
        if (mediaPlayerService != null) {
            action.run();
            return;
        }
        // A pending action overwrites an earlier one, so two plays before the connection leave
        // only the second to run.
        pendingAction = action;
        if (!binding) {
            Intent intent = new Intent(context, MediaPlayerService.class);
            context.startService(intent);
            binding = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            // bindService returns false when the service can't be bound; the pending action is
            // then dropped and observers get MEDIAPLAYERSERVICE_UNREACHABLE.
            if (!binding) {
                pendingAction = null;
                log.warn("can't bind the media player service");
                notifyObservers(FLAudioManager$AudioMessage.MEDIAPLAYERSERVICE_UNREACHABLE, null);
            }
        }
    }

    /**
     * Called by MediaPlayerService on every state change.
     */
    void onPlayerStateChanged(FLMediaPlayer$PlayerState state) {
        // Comparing hasActiveAudio before and after the change finds the edges: IDLE to PREPARING
        // sends AUDIO_BECAME_ACTIVE, PAUSED to STOPPED sends AUDIO_BECAME_INACTIVE, and STARTED to
        // PAUSED sends neither.
        boolean wasActive = hasActiveAudio();
        playerState = state;
        boolean active = hasActiveAudio();
        if (!wasActive && active) {
            notifyObservers(FLAudioManager$AudioMessage.AUDIO_BECAME_ACTIVE, null);
        }
        // While the song is being prepared the observers keep showing it as buffering; they know
        // the player states from PREPARED on.
        if (state != FLMediaPlayer$PlayerState.PREPARING) {
            notifyObservers(FLAudioManager$AudioMessage.PLAYERSTATE_CHANGED, state);
        }
        // ERROR sends both PLAYERSTATE_CHANGED and PLAYER_ERROR; PLAYER_ERROR carries the item
        // that failed.
        if (state == FLMediaPlayer$PlayerState.ERROR) {
            notifyObservers(FLAudioManager$AudioMessage.PLAYER_ERROR, currentItem);
        }
        if (wasActive && !active) {
            notifyObservers(FLAudioManager$AudioMessage.AUDIO_BECAME_INACTIVE, null);
        }
    }

    public boolean isServiceConnected() {
        return mediaPlayerService != null;
    }

    public boolean isPlaying() {
        return playerState == FLMediaPlayer$PlayerState.STARTED;
    }

    /**
     * A song is on its way but not playing yet.
     */
    public boolean isBuffering() {
        // PREPARED also counts as buffering, though onPrepared in the service moves on to STARTED
        // right away.
        return playerState == FLMediaPlayer$PlayerState.PREPARING || playerState == FLMediaPlayer$PlayerState.PREPARED;
    }

    public boolean isPaused() {
        return playerState == FLMediaPlayer$PlayerState.PAUSED;
    }

    /**
     * A song is loading, playing or paused.
     */
    public boolean hasActiveAudio() {
        return isBuffering() || isPlaying() || isPaused();
    }

    /**
     * A song was chosen and can be shown as playing now.
     */
    public boolean hasNowPlaying() {
        // After STOPPED, COMPLETED or ERROR, the item still counts as now playing; only IDLE, the
        // state before any report, excludes it.
        return currentItem != null && playerState != FLMediaPlayer$PlayerState.IDLE;
    }

    public FeedItem getCurrentItem() {
        return currentItem;
    }

    /**
     * Milliseconds into the current song.
     */
    public int getCurrentPosition() {
        // Returns 0 while the service is not connected.
        return mediaPlayerService != null ? mediaPlayerService.getCurrentPosition() : 0;
    }

    public static void trackPlay(FeedItem item, Section section) {
        UsageEvent event = UsageEvent.create(UsageEvent.EventAction.playback, UsageEvent.EventCategory.item)
                .set(UsageEvent.CommonEventData.item_id, item.id)
                .set(UsageEvent.CommonEventData.item_type, item.type)
                .set(UsageEvent.CommonEventData.url, item.url);
        // The section is optional; without it the event carries no section id.
        if (section != null) {
            event.set(UsageEvent.CommonEventData.section_id, section.tocSection.remoteid);
        }
        event.submit();
    }
}
