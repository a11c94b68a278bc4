package flipboard.app;

import flipboard.toolbox.helpers.StethoHelper;

/**
 * Build configuration constants.
 */
public final class BuildConfig {
    /** Debug network inspector hook; this build has none, so the hook does nothing. */
    public static final StethoHelper STETHO_HELPER = new StethoHelper();
}
