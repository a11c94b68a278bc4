package flipboard.activities;

/**
 * When the daydream fetches new items. The order matches the labels in itemLabelIds.
 */
public enum FlipboardDreamSettings$UpdateType {
    ALWAYS,
    WIFI_ONLY,
    NEVER
}
