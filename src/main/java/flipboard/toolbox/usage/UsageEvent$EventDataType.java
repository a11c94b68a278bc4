package flipboard.toolbox.usage;

/**
 * Event data value telling a public magazine from a private one; the names are uploaded as-is.
 */
public enum UsageEvent$EventDataType {
    public_mag,
    private_mag
}
