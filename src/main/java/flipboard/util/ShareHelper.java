/*
 * Static helpers for sharing and editing magazines. They fetch a URL under a size cap, send server
 * requests that remove items, promote covers, delete or reorder magazines and add contributors,
 * and pack share targets into intents. shareSection passes a newly created section link through
 * ShareHelper$3 to one of two paths: shareWithCover, which waits on ShareHelper$4 for the cover to
 * render, or notifyInvite. The server requests act for FlipboardManager's current user and report
 * through the typed result observers that are passed in or built here.
 */
package flipboard.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.ShareActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.section.cover.SectionCover;
import flipboard.io.NetworkManager;
import flipboard.model.FeedItem;
import flipboard.service.Flap$DeleteMagazineRequest;
import flipboard.service.Flap$PromoteToCoverRequest;
import flipboard.service.Flap$RemoveFromMagazineRequest;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.rx.BindTransformer;
import flipboard.toolbox.rx.ObserverAdapter;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class ShareHelper {
    public static final Log log = ShareActivity.log;

    /**
     * Downloads the content at url through fetchUrl under a byte limit, and returns null if the
     * fetch throws IOException.
     */
    public static String loadShareData(Activity activity, String url) {
        // download size limit depends on the device mode and the connection
        int maxBytes = 589824;
        // The default limit is 589824 bytes (576 KB). A low-memory device off Wi-Fi gets 262144
        // bytes (256 KB), and a normal device on Wi-Fi gets 2097152 bytes (2 MB). A low-memory
        // device on Wi-Fi keeps the default.
        if (FlipboardManager.lowMemoryDevice) {
            if (!NetworkManager.instance.isOnWifi()) {
                maxBytes = 262144;
            }
        } else if (NetworkManager.instance.isOnWifi()) {
            maxBytes = 2097152;
        }
        try {
            return FlipboardUtil.fetchUrl(activity, url, maxBytes);
        } catch (IOException e) {
            Log.mainLog.error("%-e", e);
            return null;
        }
    }

    /**
     * Sends the remove request only when a magazine target can be derived and the current user
     * owns the section or wrote the item; otherwise it only logs a warning, and the observer is
     * not called here.
     */
    public static void removeFromMagazine(Section section, FeedItem item, Flap$TypedResultObserver<Map<String, Object>> observer) {
        FlipboardManager flipboardManager = FlipboardManager.instance;
        String target = FlipboardUtil.getMagazineTarget(section, item);
        if (target == null) {
            // In this branch target is always null.
            Log.mainLog.warn("can't remove item %s from magazine %s", item.getTitle(), target);
        } else if (section.isOwnedBy(flipboardManager.user) || item.isAuthor(flipboardManager.user)) {
            new Flap$RemoveFromMagazineRequest(flipboardManager, flipboardManager.user).removeFromMagazine(target, item, observer);
        } else {
            Log.mainLog.warn("can't remove item %s from magazine %s", item.getTitle(), target);
        }
    }

    public static void promoteToCover(Section section, FeedItem item, Flap$TypedResultObserver<Map<String, Object>> observer) {
        FlipboardManager flipboardManager = FlipboardManager.instance;
        // Uses the section's own magazine target, and this method makes no ownership check.
        new Flap$PromoteToCoverRequest(flipboardManager, flipboardManager.user).promoteToCover(section.tocSection.magazineTarget, item, observer);
    }

    /**
     * Deletes the magazine on the server; ShareHelper$1 then updates the local user's magazines on
     * success.
     */
    public static void deleteMagazine(String magazineTarget) {
        FlipboardManager flipboardManager = FlipboardManager.instance;
        ShareHelper$1 observer = new ShareHelper$1(flipboardManager, magazineTarget);
        new Flap$DeleteMagazineRequest(flipboardManager, flipboardManager.user).deleteMagazine(magazineTarget, observer);
    }

    public static void addContributor(String magazineTarget, String name) {
        FlipboardManager flipboardManager = FlipboardManager.instance;
        // The reply goes to ShareHelper$2, which only logs it.
        flipboardManager.addContributor(flipboardManager.user, magazineTarget, name, new ShareHelper$2());
    }

    /**
     * Moves the user's magazine on the server after the magazine beforeMagazineTarget, or to the
     * top when that is null. The reply is only logged.
     */
    public static void moveMagazine(String magazineTarget, String beforeMagazineTarget) {
        FlipboardManager flipboardManager = FlipboardManager.instance;
        flipboardManager.moveMagazine(flipboardManager.user, magazineTarget, beforeMagazineTarget, new ShareHelper$2());
    }

    /**
     * Flattens the map into a list of strings that alternate key and value, so {a=1, b=2} becomes
     * [a, 1, b, 2]; a null or empty map adds no extra.
     */
    public static void putShareTargets(Intent i, Map<String, Object> targets) {
        if (targets != null && targets.size() > 0) {
            ArrayList<String> shareTargets = new ArrayList<>(targets.size() * 2);
            for (Map.Entry<String, Object> entry : targets.entrySet()) {
                shareTargets.add(entry.getKey());
                shareTargets.add(entry.getValue().toString());
            }
            i.putStringArrayListExtra("flipboard.extra.selectedShareTargets", shareTargets);
        }
    }

    /**
     * Reverses putShareTargets by reading the list in pairs; it returns null when the extra is
     * missing or empty, and every value comes back as a string.
     */
    public static Map<String, Object> getShareTargets(Intent i) {
        ArrayList<String> shareTargets = i.getStringArrayListExtra("flipboard.extra.selectedShareTargets");
        if (shareTargets == null || shareTargets.size() <= 0) {
            return null;
        }
        Map<String, Object> targets = new ArrayMap();
        // The bound size - 1 skips a trailing key that has no value: a list of 5 yields pairs at
        // indices 0 and 2, and index 4 is ignored.
        for (int index = 0; index < shareTargets.size() - 1; index += 2) {
            String key = shareTargets.get(index);
            Object value = shareTargets.get(index + 1);
            if (value != null) {
                targets.put(key, value);
            }
        }
        return targets;
    }

    /**
     * Creates a shareable link for the section and hands the message and URL pair to
     * ShareHelper$3; the chain is composed with the activity binding and starts only when it is
     * subscribed with an ObserverAdapter.
     */
    public static void shareSection(FlipboardActivity activity, Section section, boolean shareOnFlipboard, String navFrom) {
        FlapClient.createSectionLink(activity, section.tocSection.remoteid, section.getTitle(), section.tocSection.getImage(), true)
                .doOnNext(new ShareHelper$3(shareOnFlipboard, activity, section, navFrom)).compose(BindTransformer.bindActivity(activity)).subscribe(new ObserverAdapter());
    }

    static void shareWithCover(FlipboardActivity activity, final Section section, final String message, final String url, final String navFrom) {
        // The view is inflated with no parent, so it is measured and laid out by hand at full
        // screen size.
        final SectionCover cover = (SectionCover) View.inflate(activity, R.layout.section_cover, null);
        // The listener is attached before setItem, so it is already in place when the cover
        // reports that it is ready.
        cover.setOnSectionCoverReadyListener(new ShareHelper$4(cover, activity, section, message, url, navFrom));
        cover.measure(View.MeasureSpec.makeMeasureSpec(AndroidUtil.getScreenWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(AndroidUtil.getScreenHeight(), View.MeasureSpec.EXACTLY));
        cover.layout(0, 0, cover.getMeasuredWidth(), cover.getMeasuredHeight());
        cover.setItem(section, section.tocItem);
    }

    static void notifyInvite(FlipboardActivity activity, Section section, String message, String url, String navFrom) {
        // Shares plain text built from the invite string, the section title and the link message,
        // then logs a usage event that has no invite target.
        AndroidUtil.shareText(activity, String.format(FlipboardApplication.instance.getString(R.string.invite_share_text), new Object[]{section.getTitle(), message}));
        UsageEvent.create(UsageEvent.EventAction.tap_invite_contributor, UsageEvent.EventCategory.general).set(UsageEvent.CommonEventData.magazine_id, section.tocSection.remoteid).set(UsageEvent.CommonEventData.url, url).set(UsageEvent.CommonEventData.partner_id, section.meta.partnerId).set(UsageEvent.CommonEventData.nav_from, navFrom).submit();
    }
}
