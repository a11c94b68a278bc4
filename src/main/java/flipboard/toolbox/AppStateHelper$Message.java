package flipboard.toolbox;

/**
 * What AppStateHelper tells its observers.
 */
public enum AppStateHelper$Message {
    FOREGROUNDED,
    BACKGROUNDED
}
