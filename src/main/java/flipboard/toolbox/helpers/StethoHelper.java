package flipboard.toolbox.helpers;

/**
 * Hook for a debug network inspector, handed out by the build configuration. This build has no
 * inspector, so the hook does nothing.
 */
public class StethoHelper {
}
