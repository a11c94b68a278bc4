/*
 * Handles a tapped notification as a short-lived activity: onCreate cancels the notification,
 * submits a click usage event built from the notification's usage bundle, routes the intent's data
 * URI through handleUrl, and then finishes. handleUrl also serves other callers with any Context.
 * For the "flipboard" scheme it either opens a section, first creating a transient one from the
 * query parameters when the user has none with that id, or hands the url query parameter to
 * whatever app views it. A declined URI falls back to the launch screen for that scheme and to a
 * plain view intent for any other scheme.
 */
package flipboard.service;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.ActivityUtil;
import flipboard.util.Log;

/**
 * Opens the URL a notification was tapped for, and in-app "flipboard:" links: flipboard://showSection/ID
 * (query: title, imageURL, service) opens that section, flipboard://openUrl?url=URL opens the URL.
 * The notification extras say which notification it was, its usage data and the item to pin.
 */
public class FlipboardUrlHandler extends Activity {
    static final Log log = Log.getLogger("urlhandler");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // -1 is the default when the extra is absent, so only an intent that carries a
        // notification id cancels a notification.
        int notificationId = intent.getIntExtra("extra_notification_id", -1);
        if (notificationId != -1) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
        }
        Bundle usage = intent.getBundleExtra("extra_notification_usage");
        if (usage != null) {
            UsageEvent event = UsageEvent.create(UsageEvent.EventAction.click_notification, UsageEvent.EventCategory.general);
            // Every key of the usage bundle is copied onto the event unchanged, so the
            // notification decides which fields the click event carries.
            for (String key : usage.keySet()) {
                event.set(key, usage.get(key));
            }
            event.submit();
        }
        Uri uri = intent.getData();
        log.info("handling %s", uri);
        // A notification without a URI still lands the user on the launch screen.
        if (uri == null) {
            ActivityUtil.openLaunch(this);
        } else if (!handleUrl(this, uri, UsageEvent.NAV_FROM_NOTIFICATION, intent)) {
            // An in-app link that handleUrl declined (unknown host, missing section id or url) is
            // not handed to other apps; it opens the launch screen instead.
            if ("flipboard".equals(uri.getScheme())) {
                ActivityUtil.openLaunch(this);
            } else {
                // Any other scheme, e.g. https, goes to whichever app views it; with no such app
                // the tap is only logged.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    log.info("no activity to view %s", uri);
                }
            }
        }
        // finish runs on every branch, so this activity only dispatches and never stays open.
        finish();
    }

    /**
     * Returns false when the URL is not an in-app link this handler knows.
     */
    public static boolean handleUrl(Context context, Uri uri, String sourceLabel, Intent originalIntent) {
        // The host is checked for null because an opaque URI such as flipboard:foo has none; both
        // host names below are matched ignoring case.
        if (!"flipboard".equals(uri.getScheme()) || uri.getHost() == null) {
            return false;
        }
        if ("showSection".equalsIgnoreCase(uri.getHost())) {
            String sectionId = uri.getLastPathSegment();
            if (TextUtils.isEmpty(sectionId)) {
                return false;
            }
            User user = FlipboardManager.instance.user;
            Section section = user.findSection(sectionId);
            // A section the user doesn't have is built from the query parameters, with service
            // defaulting to "flipboard", and added as a transient section before the intent below,
            // which refers to it only by id, is created.
            if (section == null) {
                String service = uri.getQueryParameter("service");
                section = new Section(sectionId, uri.getQueryParameter("title"), service != null ? service : "flipboard",
                        uri.getQueryParameter("imageURL"), false);
                user.addTransientSection(section);
            }
            // The pinned item comes only from the original intent; when it is absent, the section
            // keeps whatever pinnedItemId it already had.
            String pinnedItemId = originalIntent != null ? originalIntent.getStringExtra("extra_pinned_item_id") : null;
            if (pinnedItemId != null) {
                section.pinnedItemId = pinnedItemId;
            }
            Intent intent = ActivityUtil.createSectionOrLoginIntent(context, sectionId, sourceLabel);
            // Starting an activity from a non-activity context, such as a service or the
            // application, requires FLAG_ACTIVITY_NEW_TASK, or the platform throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
        if ("openUrl".equalsIgnoreCase(uri.getHost())) {
            String url = uri.getQueryParameter("url");
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                log.info("no activity to view %s", url);
            }
            // Returns true even when no app can view the url, so the caller does not also fall
            // back to the launch screen.
            return true;
        }
        // Any other host of the scheme is declined.
        return false;
    }
}
