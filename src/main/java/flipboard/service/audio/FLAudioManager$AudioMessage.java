package flipboard.service.audio;

/**
 * Messages of FLAudioManager to its observers; PLAYERSTATE_CHANGED carries the new
 * FLMediaPlayer$PlayerState.
 */
public enum FLAudioManager$AudioMessage {
    SONG_CHANGED, PLAYERSTATE_CHANGED, PLAYER_ERROR, MEDIAPLAYERSERVICE_UNREACHABLE, AUDIO_BECAME_ACTIVE, AUDIO_BECAME_INACTIVE
}
