package flipboard.toolbox.usage;

/**
 * Event data value telling whether a flip was made with a caption; the names are uploaded as-is.
 */
public enum UsageEvent$EventDataMethod {
    with_caption,
    without_caption
}
