/*
 * Bugsnag callback that runs before each crash report is sent. It attaches the user id, a dump of
 * user state, and the last-entered screen, section and item to the meta tab. It adds numbered
 * breadcrumbs and recent network request URLs to tabs of their own, and can lower the report's
 * severity.
 */
package flipboard.app;

import com.bugsnag.android.BeforeNotify;
import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Severity;

import flipboard.model.CrashInfo;
import flipboard.service.FlipboardManager;

class FlipboardApplication$3 implements BeforeNotify {
        @Override
        public boolean run(com.bugsnag.android.Error error) {
            Bugsnag.setUserId(CrashInfo.getUserIdForCrash());

            // add user state
            Bugsnag.addToTab("meta", "userDump", FlipboardManager.instance.user.getDebugString());

            // add current app info
            Bugsnag.addToTab("meta", "lastEnteredScreen", FlipboardManager.instance.crashInfo.lastEnteredScreen);
            Bugsnag.addToTab("meta", "lastSectionId", FlipboardManager.instance.crashInfo.lastSectionId);
            Bugsnag.addToTab("meta", "lastItemSourceUrl", FlipboardManager.instance.crashInfo.lastItemSourceUrl);
            Bugsnag.addToTab("meta", "lastItemId", FlipboardManager.instance.crashInfo.lastItemId);
            Bugsnag.addToTab("meta", "lastItemSectionId", FlipboardManager.instance.crashInfo.lastItemSectionId);

            // add breadcrumbs
            synchronized (FlipboardManager.instance.crashInfo.breadcrumbs) {
                int i = 1;
                for (String b : FlipboardManager.instance.crashInfo.breadcrumbs.crumbs) {
                    // Keys are zero-padded from 001 so they sort in order. Iteration holds the
                    // collection's own monitor.
                    error.addToTab("Breadcrumbs", String.format("%03d", i++), b);
                }
            }

            synchronized (FlipboardManager.instance.crashInfo.networkRequestUrls) {
                int i = 1;
                for (String url : FlipboardManager.instance.crashInfo.networkRequestUrls) {
                    // Numbering restarts at 001 for this tab, separate from the breadcrumbs.
                    error.addToTab("NetworkRequestUrls", String.format("%03d", i++), url);
                }
            }

            // if started, classify crash as "error"
            if (!application.started && error.getSeverity() == Severity.ERROR) {
                error.setSeverity(Severity.WARNING);
            }

            // Returning true lets the report be sent.
            return true;
        }

        final FlipboardApplication application;

        FlipboardApplication$3(FlipboardApplication application) {
            this.application = application;
        }
    }
