package flipboard.service;

/**
 * Observer of section-list and share-list requests; the result is a SectionListResult.
 */
public interface Flap$SectionListObserver extends Flap$TypedResultObserver<Object> {
}
