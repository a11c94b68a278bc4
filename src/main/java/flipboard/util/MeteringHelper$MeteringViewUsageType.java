package flipboard.util;

/**
 * Kind of metering page, the display style of its usage events.
 */
public enum MeteringHelper$MeteringViewUsageType {
    roadblockPage
}
