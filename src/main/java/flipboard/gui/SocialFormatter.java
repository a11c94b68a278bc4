package flipboard.gui;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.model.ConfigService;
import flipboard.toolbox.Format;

/**
 * The wording of likes and shares on a service, for titles, sign-in prompts and failure messages.
 * The service's own wording is used where its configuration has one.
 */
public final class SocialFormatter {

    private SocialFormatter() {
    }

    /**
     * The verb of a like, in lower case; callers capitalize it for titles.
     */
    public static String getLikeTitle(FlipboardActivity activity, ConfigService service) {
        return "like";
    }

    private static String getShareTitle(ConfigService service) {
        String title = service.primaryShareButtonTitle();
        return title != null ? title.toLowerCase() : "share";
    }

    public static String getLikeLoginMessage(FlipboardActivity activity, ConfigService service) {
        return Format.format("%s to %s this.", activity.getString(R.string.dialog_login_service_title, service.getName()), getLikeTitle(activity, service));
    }

    public static String getShareLoginMessage(FlipboardActivity activity, ConfigService service) {
        return Format.format("%s to %s this.", activity.getString(R.string.dialog_login_service_title, service.getName()), getShareTitle(service));
    }

    /**
     * like tells whether the failed action was a like or an unlike.
     */
    public static String getLikeFailureMessage(FlipboardActivity activity, ConfigService service, boolean like) {
        String verb = getLikeTitle(activity, service);
        return Format.format("Could not %s this on %s.", like ? verb : "un" + verb, service.getName());
    }

    public static String getShareFailedMessage(FlipboardActivity activity, ConfigService service) {
        // Without the service's own share wording the general message is used.
        if (service.primaryShareButtonTitle() != null) {
            return Format.format("Could not %s this on %s.", getShareTitle(service), service.getName());
        }
        return activity.getString(R.string.compose_error_message);
    }
}
