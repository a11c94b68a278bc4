package flipboard.service;

/**
 * One change to the user's state, applied under the user's lock by User.commitStateChange.
 */
public interface User$StateChanger {

    /**
     * Applies the change and returns whether the state should be synced to the server.
     */
    boolean changeState();
}
