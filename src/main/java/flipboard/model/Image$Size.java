package flipboard.model;

/**
 * Image size keys from smallest to largest; NA means no size is available. The declaration order
 * is relied on (Image.canShowOnCover compares against S).
 */
public enum Image$Size {
    NA, S, M, L, XL
}
