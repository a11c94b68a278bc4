package flipboard.util;

import android.app.Activity;
import android.content.Intent;

import flipboard.activities.GenericFragmentActivity;
import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.usage.UsageEvent;

/**
 * Help for the user. The help center service is not part of this build, so help is the help web
 * page of the config shown in the app, and the support chat opens the same page.
 */
public class HelpshiftHelper {

    /**
     * Shows the given help link, or the config's help page when it is null.
     */
    public static void showHelp(Activity activity, String faqOrLink) {
        String url = faqOrLink != null ? faqOrLink : FlipboardManager.instance.getConfig().AccountHelpURLString;
        if (url == null) {
            return;
        }
        Intent intent = GenericFragmentActivity.createIntent(activity, activity.getString(R.string.help_title), 17, null);
        intent.putExtra("extra_help_url", FlipboardManager.instance.resolveUrl(url));
        activity.startActivity(intent);
    }

    /**
     * The support chat, asked for from navFrom.
     */
    public static void openChat(Activity activity, String navFrom) {
        UsageEvent.create(UsageEvent.EventAction.open_helpshift_chat, UsageEvent.EventCategory.general)
                .set(UsageEvent.CommonEventData.nav_from, navFrom)
                .submit();
        showHelp(activity, null);
    }
}
