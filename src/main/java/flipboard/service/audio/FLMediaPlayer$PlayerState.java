package flipboard.service.audio;

/**
 * State of the media player of MediaPlayerService.
 */
public enum FLMediaPlayer$PlayerState {
    IDLE, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, COMPLETED, ERROR
}
