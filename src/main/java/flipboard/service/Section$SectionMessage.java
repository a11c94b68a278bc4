package flipboard.service;

/**
 * Messages of a section's metaBus.
 */
public enum Section$SectionMessage {
    META_MODIFIED, CONTRIBUTORS_UPDATED
}
