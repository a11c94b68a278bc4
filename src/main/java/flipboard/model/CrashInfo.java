package flipboard.model;

import flipboard.service.FlipboardManager;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app was doing, attached to crash reports. Readers lock breadcrumbs and
 * networkRequestUrls while they iterate, so writers must lock them too.
 */
public class CrashInfo {
    public String lastEnteredScreen;
    public String lastSectionId;
    public String lastItemSourceUrl;
    public String lastItemId;
    public String lastItemSectionId;
    public final Breadcrumbs breadcrumbs = new Breadcrumbs();
    public final List<String> networkRequestUrls = new ArrayList<>();

    /**
     * The signed-in user's id, or null before a user is loaded.
     */
    public static String getUserIdForCrash() {
        FlipboardManager manager = FlipboardManager.instance;
        return manager != null && manager.user != null ? manager.user.uid : null;
    }

    public static class Breadcrumbs {
        public final List<String> crumbs = new ArrayList<>();
    }
}
