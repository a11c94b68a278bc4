package flipboard.service;

import net.hockeyapp.android.CrashManagerListener;

/**
 * Crash listener for saved exceptions: reports the signed-in user's id. Subclasses add their
 * details through getDescription.
 */
public class FlCrashListener extends CrashManagerListener {

    @Override
    public String getUserID() {
        FlipboardManager manager = FlipboardManager.instance;
        return manager != null && manager.user != null ? manager.user.uid : null;
    }
}
