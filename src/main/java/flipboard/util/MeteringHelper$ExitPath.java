package flipboard.util;

/**
 * How the user left a metering page, reported with its display event.
 */
public enum MeteringHelper$ExitPath {
    cancel,
    readArticle
}
