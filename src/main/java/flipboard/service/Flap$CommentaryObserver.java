package flipboard.service;

/**
 * Observer of commentary and activity requests; the result is a CommentaryResult.
 */
public interface Flap$CommentaryObserver extends Flap$TypedResultObserver<Object> {
}
