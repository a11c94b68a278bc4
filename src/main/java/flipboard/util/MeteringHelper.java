/*
 * Tracks how many metered articles a user has read for each content service and decides whether
 * another may be opened. Each service has its own SharedPreferences file, opened lazily by
 * ensurePreferences and cached in preferencesByService. The file holds a read time under each
 * article URL minus its scheme, plus the period's read count and start time. recordRead counts new
 * URLs, getItemsReadThisPeriod clears the count once the configured period has passed,
 * getAccessType compares the count with the service's limit, and getMeteringFooter turns it into
 * footer text.
 */
package flipboard.util;

import android.content.Context;
import android.content.SharedPreferences;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.Format;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MeteringHelper {

    static Log log = Log.getLogger("metering");

    /**
     * Maps a service ID to its preferences; it stays null until the first ensurePreferences call
     * and has no synchronization.
     */
    public static Map<String, SharedPreferences> preferencesByService;

    /**
     * NONE means the limit is reached, COUNTED that opening the item uses up a free article, and
     * FULL that the item is outside the limit.
     */
    public enum AccessType {
        NONE,
        COUNTED,
        FULL
    }

    public static class MeteringFooter {
        public final String text;

        MeteringFooter(String text) {
            this.text = text;
        }
    }

    /**
     * Empties the service's file, erasing the count, the start of period and every stored URL.
     */
    public static void clearPreferences(Context context, String serviceId) {
        ensurePreferences(context, serviceId);
        preferencesByService.get(serviceId).edit().clear().commit();
    }

    /**
     * Returns null for unmetered items, items without a config service, entitled accounts, a null
     * label and counts below the service's display threshold. The count includes the current item
     * when its URL is not stored yet. Example: 4 read, a new item and a limit of 5 give 5, and the
     * label is formatted with 5, 5 and the service name; a count of 7 still shows 5 because of
     * Math.min.
     */
    public static MeteringFooter getMeteringFooter(Context context, FeedItem item) {
        if (item.meteringEnabled) {
            ConfigService service = item.getContentConfigService();
            if (service != null) {
                Account account = FlipboardManager.instance.user.getAccountForService(service.id);
                if (account != null && account.isEntitled()) {
                    // User is entitled, don't show counted access message
                    return null;
                } else {
                    int itemsRead = getItemsReadThisPeriod(context, item.contentService);
                    ensurePreferences(context, item.contentService);
                    if (!preferencesByService.get(item.contentService).contains(stripScheme(item.sourceURL))) {
                        // increment the count if this item has not been read yet
                        itemsRead += 1;
                    }

                    ConfigService configService = item.getContentConfigService();
                    if (configService != null) {
                        String footerText = getMeteringPeriodLabel(configService);
                        if (footerText != null && itemsRead >= configService.minimumReadArticlesBeforeMeteringShown) {
                            footerText = Format.format(footerText, Math.min(itemsRead, service.meteringMaxArticleCountPerSession),
                                    service.meteringMaxArticleCountPerSession, service.getName());
                            return new MeteringFooter(footerText);
                        }
                    }
                }
            }
        }
        return null;
    }

    public static String getMeteringPeriodName(ConfigService service) {
        int resId;
        // A unit of "week" gives the week string, null or "day" the day string, and any other
        // value the month string; getMeteringPeriodLabel and getItemsReadThisPeriod map the unit
        // the same way.
        if (service.meteringTimeUnit == null) {
            resId = R.string.day;
        } else if (service.meteringTimeUnit.equals("day")) {
            resId = R.string.day;
        } else if (service.meteringTimeUnit.equals("week")) {
            resId = R.string.week;
        } else {
            resId = R.string.month;
        }

        return FlipboardApplication.instance.getString(resId);
    }

    /**
     * Message about the free stories of the period, formatted with the stories read, the most
     * allowed and the service name: "You have read 3 of 5 free stories from X this month".
     */
    public static String descriptionFormat(ConfigService service) {
        return "You have read %d of %d free stories from %s this " + getMeteringPeriodName(service);
    }

    /**
     * The period's limit, formatted with the most stories allowed: "Read up to 5 free stories
     * each month".
     */
    public static String limitFormat(ConfigService service) {
        return "Read up to %d free stories each " + getMeteringPeriodName(service);
    }

    public static String getMeteringPeriodLabel(ConfigService service) {
        int resId;
        if (service.meteringTimeUnit == null) {
            resId = R.string.metered_article_counted_footer_daily;
        } else if (service.meteringTimeUnit.equals("day")) {
            resId = R.string.metered_article_counted_footer_daily;
        } else if (service.meteringTimeUnit.equals("week")) {
            resId = R.string.metered_article_counted_footer_weekly;
        } else {
            resId = R.string.metered_article_counted_footer_monthly;
        }

        return FlipboardApplication.instance.getString(resId);
    }

    /**
     * A null, unmetered or service-less item is FULL, as are entitled accounts and URLs read
     * within the expiration window; otherwise the item is COUNTED while under
     * meteringMaxArticleCountPerSession, else NONE. The read itself is stored only by recordRead.
     */
    public static AccessType getAccessType(Context context, FeedItem item) {
        AccessType accessType = AccessType.NONE;
        // If the item is not for a configservice, we must assume that we are allowed to read it
        if (item != null && item.meteringEnabled && item.contentService != null) {
            // If user has entitlement for this content service, full access
            Account account = FlipboardManager.instance.user.getAccountForService(item.contentService);
            if (account != null && account.isEntitled()) {
                log.debug("Allowed to read item because user is entitled");
                accessType = AccessType.FULL;
            } else {
                ensurePreferences(context, item.contentService);
                ConfigService contentConfigService = FlipboardManager.instance.getConfigService(item.contentService);
                SharedPreferences prefs = preferencesByService.get(item.contentService);
                String url = stripScheme(item.sourceURL);
                if (prefs.contains(url)) {
                    log.debug("We've seen this article before: %s", url);

                    long timeLastUsed = prefs.getLong(url, -1);
                    long currentTime = System.currentTimeMillis();
                    long elapsedTimeSinceLastUse = currentTime - timeLastUsed;
                    // The expiration time is in seconds, hence the factor 1000L: 86400 gives
                    // 86,400,000 ms. An expired URL is removed so that it must be counted again,
                    // but the period count is not lowered.
                    if (elapsedTimeSinceLastUse > contentConfigService.meteringReadArticleExpirationTime * 1000L) {
                        log.debug("But it's expired, last used %d ms ago", elapsedTimeSinceLastUse);
                        prefs.edit().remove(url).apply();
                    } else {
                        accessType = AccessType.FULL;
                    }
                }

                // Reading the count here may also reset it first, if the period has rolled over.
                int itemsReadThisPeriod = getItemsReadThisPeriod(context, item.contentService);
                if (accessType == AccessType.NONE && itemsReadThisPeriod < contentConfigService.meteringMaxArticleCountPerSession) {
                    log.debug("Allowed to read item because we havent reached the daily limit yet (%d/%d)", itemsReadThisPeriod, contentConfigService.meteringMaxArticleCountPerSession);
                    accessType = AccessType.COUNTED;
                }
            }
        } else {
            log.debug("Allowed to read item because item is not NYT or not metered");
            accessType = AccessType.FULL;
        }
        log.debug("Allowed to read item? %s", accessType);
        return accessType;
    }

    /**
     * Only the first read of a URL counts: it raises the period count, stores the read time under
     * the URL and starts a period when none is running, all in one apply. A repeat read changes
     * nothing, not even the stored time.
     */
    public static void recordRead(Context context, FeedItem item) {
        if (item.meteringEnabled && item.getContentConfigService() != null) {
            ensurePreferences(context, item.contentService);
            SharedPreferences prefs = preferencesByService.get(item.contentService);
            String url = stripScheme(item.sourceURL);
            if (!prefs.contains(url)) {
                int itemsReadTodayIncludingThis = getItemsReadThisPeriod(context, item.contentService) + 1;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("items_read_this_period", itemsReadTodayIncludingThis);
                long currentTime = System.currentTimeMillis();
                editor.putLong(url, currentTime);
                if (!prefs.contains("start_of_period")) {
                    editor.putLong("start_of_period", currentTime);
                }
                editor.apply();
                log.debug("Item not read yet, items read today including this one: %d", itemsReadTodayIncludingThis);
            }
        }
    }

    /**
     * Opens "shared_prefs_metering_" plus the service ID in private mode (0) and caches it; every
     * reader of preferencesByService calls this first.
     */
    private static void ensurePreferences(Context context, String serviceId) {
        if (preferencesByService == null) {
            preferencesByService = new HashMap<>(10);
        }
        if (!preferencesByService.containsKey(serviceId)) {
            SharedPreferences sharedPrefs = context.getSharedPreferences("shared_prefs_metering_" + serviceId, 0);
            preferencesByService.put(serviceId, sharedPrefs);
        }
    }

    /**
     * Ends the period before returning the count when the unit's calendar field (day of year, week
     * of year or month) has advanced by meteringUnitsPerSession or more, or when the year has
     * changed. Example: unit week, 1 unit per session, started in week 10 and now week 11: 11 - 10
     * = 1, so count and start are removed and 0 is returned. With no start time the stored count,
     * or 0, is returned.
     */
    public static int getItemsReadThisPeriod(Context context, String serviceId) {
        ensurePreferences(context, serviceId);
        SharedPreferences prefs = preferencesByService.get(serviceId);
        if (prefs.contains("start_of_period")) {
            long startOfPeriod = prefs.getLong("start_of_period", 0);
            ConfigService serviceConfig = FlipboardManager.instance.getConfigService(serviceId);

            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTimeInMillis(startOfPeriod);
            Calendar today = Calendar.getInstance();

            boolean deletePreference = false;

            int field;
            if (serviceConfig.meteringTimeUnit == null || serviceConfig.meteringTimeUnit.equals("day")) {
                field = Calendar.DAY_OF_YEAR;
            } else if (serviceConfig.meteringTimeUnit.equals("week")) {
                field = Calendar.WEEK_OF_YEAR;
            } else {
                field = Calendar.MONTH;
            }

            if (today.get(field) - startCalendar.get(field) >= serviceConfig.meteringUnitsPerSession) {
                // If we've reached a new period by day, week, or month, delete preference for start of period
                deletePreference = true;
            } else if (today.get(Calendar.YEAR) > startCalendar.get(Calendar.YEAR)) {
                // If we've reached a new year, delete preference for start of period
                deletePreference = true;
            }

            if (deletePreference) {
                prefs.edit().remove("start_of_period").remove("items_read_this_period").apply();
            }
        }
        return prefs.getInt("items_read_this_period", 0);
    }



    private static String stripScheme(String url) {
        return url != null && url.indexOf(':') > 0 ? url.substring(url.indexOf(':')) : url;
    }

}
