package flipboard.gui;

/**
 * Player states posted on FLFlippableVideoView's event bus, in the order a playback goes through
 * them.
 */
public enum FLFlippableVideoView$Message {
    Preparing,
    Prepared,
    Playing,
    Paused,
    Completed,
    Error
}
