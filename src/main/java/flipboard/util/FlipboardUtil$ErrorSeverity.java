package flipboard.util;

/**
 * How bad a reported error is; FlipboardUtil.reportError passes it to the crash reporter.
 */
public enum FlipboardUtil$ErrorSeverity {
    INFO,
    WARNING,
    ERROR
}
