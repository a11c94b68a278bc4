/*
 * Static helpers behind the item and magazine actions: liking, sharing, e-mailing, composing,
 * flipping into magazines, muting, flagging, saving for later and follow prompts. Most entry
 * points take the current FlipboardActivity and show an FLAlertDialogFragment or the activity's
 * bottom sheet, and the follow-up work happens in the dialog or sheet listener classes they build.
 * Liking runs as a chain: toggleLike checks connectivity and accounts, likeWithFacebookPrompt may
 * ask about implicit sharing, and likeItem updates the item first and then sends the request.
 * Sharing and composing build one reference bundle (buildReferenceBundle) that is copied into
 * compose intents. Usage counters are kept as integers in
 * FlipboardManager.instance.sharedPreferences, and the follow prompt and the share sheet ordering
 * read those counters back.
 */
package flipboard.util;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.flipboard.bottomsheet.commons.IntentPickerSheetView;

import flipboard.activities.CommentsActivity;
import flipboard.activities.ComposeActivity;
import flipboard.activities.FLPreferenceFragment;
import flipboard.activities.FeedActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.ShareActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.app.flipping.FlippingBitmap;
import flipboard.app.flipping.ViewScreenshotCreator;
import flipboard.gui.FLToast;
import flipboard.gui.FlipUIController;
import flipboard.gui.FlipUIController$OnFlipFinishedListener;
import flipboard.gui.SocialFormatter;
import flipboard.gui.UrlDrawable;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.io.NetworkManager;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.Metric;
import flipboard.service.Account;
import flipboard.service.FlCrashListener;
import flipboard.service.Flap;
import flipboard.service.FlipboardManager;
import flipboard.service.HintManager;
import flipboard.service.ItemUtil;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.service.Section$MagazineVisibility;
import flipboard.service.User;
import flipboard.service.WeChatServiceManager;
import flipboard.service.Flap$LikeUnlikeRequest;
import flipboard.service.Flap$SaveRequest;
import flipboard.settings.Facebook;
import flipboard.settings.Settings;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.Format;
import flipboard.toolbox.HttpUtil;
import flipboard.toolbox.JavaUtil;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.usage.UsageHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.hockeyapp.android.ExceptionHandler;

public class SocialHelper {
    public static final Log log = Log.getLogger("SocialHelper");
    public static final FlipboardManager flipboardManager = FlipboardManager.instance;

    /**
     * Passed to the share sheet's setSortMethod, so it decides the order of the system entries and
     * the compose mixins in showShareSheet.
     */
    private static final Comparator<IntentPickerSheetView.ActivityInfo> activityInfoComparator = new SocialHelper$6();

    /**
     * Entry point for a like toggle; the new state is always the opposite of the primary item's
     * current liked flag. Offline, the flag is set back to its current value and an error toast is
     * shown. If an unlike is requested and the service cannot unlike, an explanation dialog is
     * shown and the item stays liked. Otherwise it checks whether the user has an account for the
     * item's social service: with none, a like asks the user to log in; with one, the call goes on
     * to likeWithFacebookPrompt.
     */
    public static void toggleLike(FeedItem item, final FlipboardActivity activity, Section section) {
        FeedItem primaryItem = item.getPrimaryItem();
        final boolean newValue = !primaryItem.isLiked();
        // The config service is looked up by the primary item's social service name; its id is
        // used for the account check and its name is used in the dialogs.
        final ConfigService servicesMetadata = flipboardManager.getConfigService(primaryItem.socialServiceName());

        boolean canPrompt;
        if (!NetworkManager.instance.isOnline()) {
            // newValue is the inverse of the current flag, so !newValue writes back the unchanged
            // state; nothing is sent while offline.
            primaryItem.setLiked(!newValue);
            FLToast.showError(activity, activity.getResources().getString(R.string.error_no_connectivity));
            return;
        } else if (newValue || primaryItem.canUnlike(servicesMetadata)) { // LIKE. UNLIKE.///////////////
            // canPrompt is true only when no account is connected for the item's service.
            canPrompt = flipboardManager.user.getAccountForService(servicesMetadata.id) == null;
        } else { // UNABLE TO UNLIKE. ///////////////////////////////////////////////////////////////
            FLAlertDialogFragment dialog = new FLAlertDialogFragment();
            dialog.setTitle(R.string.not_implemented);
            dialog.message = Format.format(activity.getString(R.string.not_implemented_can_like), servicesMetadata.getName());
            dialog.setPositiveButton(R.string.ok_button);
            dialog.show(activity.getSupportFragmentManager(), "error_like");
            // revert in case item was already marked as liked
            primaryItem.setLiked(true);
            return;
        }

        if (canPrompt) {
            if (newValue) { // PROMPT TO LOG IN. ////////////////////////////////////////////////////
                FLAlertDialogFragment dialog = new FLAlertDialogFragment();
                dialog.setTitle(R.string.dialog_login_title);
                dialog.message = SocialFormatter.getLikeLoginMessage(activity, servicesMetadata);
                dialog.setNegativeButton(R.string.cancel_button);
                dialog.setPositiveButton(R.string.ok_button);
                // The login dialog's listener receives the item, the section and the service
                // config, so the like can go on after the user has logged in.
                dialog.listener = new SocialHelper$1(primaryItem, servicesMetadata, activity, item, section);
                dialog.show(activity.getSupportFragmentManager(), "login");
            } else { // PENDING CHANGE. UNDO.
                // Unliking without a connected account is not sent anywhere; the item is simply
                // shown as not liked.
                primaryItem.setLiked(false);
            }
        } else { // ACCOUNT CONNECTED. CONTINUE./////////////////////////////////////////////////////
            likeWithFacebookPrompt(servicesMetadata, item, newValue, activity, section);
        }
    }

    /**
     * Decides whether to ask once about implicit sharing to Facebook before liking. The question
     * is asked only if no choice is stored under "implicit_share_facebook", the item's service is
     * "flipboard", the user has a Flipboard account, a Facebook account is connected, and the
     * section is a public magazine. In every other case likeItem runs right away.
     */
    static void likeWithFacebookPrompt(final ConfigService servicesMetadata, final FeedItem passedItem, final boolean newValue, final FlipboardActivity activity, final Section section) {
        FlipboardManager flap = FlipboardManager.instance;
        final User user = flap.user;
        final Account account = user.getAccountForService("facebook");
        final SharedPreferences prefs = Settings.getPrefsFor(Facebook.class);

        // prompt about implicit Facebook sharing if the user hasn't made a choice yet
        FeedItem item = passedItem.getPrimaryItem();
        // prefs.contains only checks that the key exists, so a stored false also suppresses the
        // prompt; after the first answer it is never asked again.
        boolean showImplicitShareFacebookPrompt = !prefs.contains("implicit_share_facebook") &&
                item.service.equals("flipboard") && !user.needsFlipboardAccount() &&
                account != null && section.meta.magazineVisibility ==
                Section$MagazineVisibility.publicMagazine;

        if (showImplicitShareFacebookPrompt) {
            FLAlertDialogFragment dialog = new FLAlertDialogFragment();
            dialog.setTitle(R.string.implicit_share_facebook_toggle);
            dialog.setMessage(R.string.implicit_share_facebook_toggle_summary);
            dialog.setPositiveButton(R.string.dialog_facebook_share_and_like);
            dialog.setNegativeButton(R.string.no_thanks_button);
            // The listener receives the Facebook preferences and every like argument, so whichever
            // button is pressed, the same like can still be carried out.
            dialog.listener = new SocialHelper$2(prefs, servicesMetadata, passedItem, newValue, activity, section);
            dialog.show(activity.getSupportFragmentManager(), "implicit_share_facebook");
        } else {
            likeItem(servicesMetadata, passedItem, newValue, activity, section);
        }
    }

    /**
     * Marks the item's like state locally before the request is sent, then sends a like or unlike
     * through Flap. If a past-tense like title is configured for the service, a like shows an
     * alert with it on the UI thread. The request's observer gets the section, both item forms,
     * the new value and a weak reference to a result callback that knows the activity and the
     * service.
     */
    static void likeItem(ConfigService servicesMetadata, FeedItem passedItem, boolean newValue, FlipboardActivity activity, Section section) {
        String as = servicesMetadata.pastTenseLikeAlertTitle();
        if (newValue && as != null) {
            // The alert goes through runOnUiThread, so likeItem may be called off the main thread.
            FlipboardManager.instance.runOnUiThread(new SocialHelper$3(activity, as));
        }
        // Only a WeakReference to the callback is handed to the observer; the callback itself is
        // not stored anywhere else here.
        final WeakReference<SocialHelper$4> callbackReference = new WeakReference<>(new SocialHelper$4(newValue, activity, servicesMetadata));

        FeedItem item = passedItem.getPrimaryItem();
        // Optimistic update: the UI shows the new state before the server answers.
        item.setLiked(newValue);
        final SocialHelper$5 observer = new SocialHelper$5(section, passedItem, newValue, callbackReference, item, activity);

        FlipboardManager flap = FlipboardManager.instance;
        final User user = flap.user;
        final Account account = user.getAccountForService("facebook");
        Bundle extras = null;

        // Same conditions as the prompt in likeWithFacebookPrompt, but here the stored
        // Facebook.implicit_share_facebook setting has to be on. When it is, the request carries
        // extras with "implicitShare" set to "facebook".
        if (Facebook.implicit_share_facebook && item.service.equals("flipboard") && !user.needsFlipboardAccount() && account != null && section.meta.magazineVisibility == Section$MagazineVisibility.publicMagazine) {
            extras = new Bundle(1);
            extras.putString("implicitShare", "facebook");
        }

        Flap$LikeUnlikeRequest r = new Flap$LikeUnlikeRequest(flap.getFlap(), user, item);
        r.likeOrUnlike(newValue, extras, observer);
    }

    /**
     * Writes a bitmap to a new JPEG in the cache folder "share_images", named after the current
     * time in milliseconds, and returns a FileProvider content Uri for it, so other apps can read
     * it without file permissions. Images wider than 600 pixels are scaled to 600 wide, keeping
     * their aspect ratio: 1200x800 becomes 600x(800*600/1200)=600x400. A null bitmap, or a cache
     * file that cannot be created, gives null.
     */
    public static Uri saveShareImage(FlipboardActivity activity, Bitmap image) {
        if (image != null) {
            File imageToShare = AndroidUtil.createCacheFile(activity, "share_images", System.currentTimeMillis() + ".jpg");
            if (imageToShare != null) {
                int size = 600;
                if (image.getWidth() > size) {
                    // Integer arithmetic: the height is multiplied before the division, so
                    // precision is lost only in the final truncation.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, size, image.getHeight() * size / image.getWidth(), true);
                    FlipboardUtil.saveBitmap(scaledBitmap, imageToShare);
                    // Only the scaled copy is recycled; the caller's bitmap is left untouched.
                    scaledBitmap.recycle();
                } else {
                    FlipboardUtil.saveBitmap(image, imageToShare);
                }
                // The authority string comes from resources and has to match the FileProvider
                // declared for the app.
                return FileProvider.getUriForFile(activity, activity.getResources().getString(R.string.fileprovider_authority), imageToShare);
            }
        }
        return null;
    }

    /**
     * Takes a screenshot of the activity, scales it down, saves it with saveShareImage and e-mails
     * it with the item text. If no screenshot can be made, the e-mail is still sent, just without
     * an attachment.
     */
    public static void shareScreenshot(FlipboardActivity activity, String item, String title, String text, String link) {
        Uri imageToShare = null;
        FlippingBitmap fb = activity.createScreenshot();
        if (fb != null) {
            Bitmap image;
            int size = 600;
            if (fb.width > size) {
                Matrix matrix = new Matrix();
                // Uniform scale by width: a 1080-wide screenshot gets a factor of 600/1080, about
                // 0.556, on both axes, so it comes out 600 wide.
                matrix.setScale((float) size / fb.width, (float) size / fb.width);
                image = fb.toBitmap(matrix);
            } else {
                image = fb.toBitmap(null);
            }
            // Width is already at most 600 here, so saveShareImage writes it without scaling it a
            // second time.
            imageToShare = saveShareImage(activity, image);
            // The FlippingBitmap is released only after its pixels have been turned into a Bitmap
            // and written to disk.
            ViewScreenshotCreator.release(fb);
        }
        shareEmailBody(activity, item, title, text, link, imageToShare);
    }

    /**
     * Builds the subject from item and title, and the HTML body from the body template followed by
     * three line breaks and the no-thanks line. text and link are each passed twice because the
     * template uses each value in two places.
     */
    public static void shareEmailBody(FlipboardActivity mActivity, String item, String title, String text, String link, Uri imageToShare) {
        String subject = Format.format(mActivity.getString(R.string.share_email_subject2), item, title);
        String noThanksLink = "http://short.example/now";
        String safetyNet = Format.format(mActivity.getString(R.string.share_email_no_thanks_link), noThanksLink);
        String body = Format.format("%s<BR/><BR/><BR/>%s",
                Format.format(mActivity.getString(R.string.share_email_body3), item, title, text, text, link, link),
                safetyNet);
        sendEmail(mActivity, subject, body, imageToShare);
    }

    /**
     * Opens the chooser for an ACTION_SEND e-mail. The "message/rfc822" type limits the targets to
     * apps that handle e-mail. A null subject, image or body leaves that extra out. The body is
     * HTML and is turned into styled text with Html.fromHtml before it is attached.
     */
    public static void sendEmail(FlipboardActivity mActivity, String subject, String body, Uri imageToShare) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET keeps the mail app's screen out of this task when
        // the task is reset from the launcher.
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        emailIntent.setType("message/rfc822");
        if (subject != null) {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (imageToShare != null) {
            emailIntent.putExtra(Intent.EXTRA_STREAM, imageToShare);
        }
        if (body != null) {
            emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
        }
        mActivity.startActivity(Intent.createChooser(emailIntent, mActivity.getResources().getString(R.string.send_feedback_choose_email)));
    }

    /**
     * Shows a bottom sheet of system ACTION_SEND targets plus mixin entries that open
     * ComposeActivity for connected accounts. Nothing happens if the activity is null or not
     * resumed. A null item is reported to the crash handler and no sheet is shown. Before the
     * sheet opens, a tap_share usage event is sent, and the content view gets a dim background
     * until the sheet state listener puts the original back.
     */
    public static void showShareSheet(FlipboardActivity context, FeedItem item, Section section, String navFrom, IntentPickerSheetView.OnIntentPickedListener listener) {
        if (context == null || !context.resumed) {
            return;
        }
        if (item == null) {
            // The exception is saved but never thrown, so the caller carries on normally.
            ExceptionHandler.saveException(new IllegalArgumentException("Caught: item is null when trying to share using intent"), new FlCrashListener());
        } else {
            UsageEvent event = UsageHelper.createEvent(
                    item.isSection() ? UsageEvent.EventCategory.section : UsageEvent.EventCategory.item,
                    UsageEvent.EventAction.tap_share, section, item, null);
            event.set(UsageEvent.CommonEventData.nav_from, navFrom);
            event.submit();

            // The filter is built from these packages: the app's own build variants plus the
            // Bluetooth and NFC system senders.
            ArrayList<String> blacklistedPkgs = new ArrayList<String>(Arrays.asList(
                    "flipboard.app", "flipboard.internal", "flipboard.internal.debug",
                    "flipboard.cn", "flipboard.cn.internal", "flipboard.cn.internal.debug",
                    "com.android.bluetooth", "com.android.nfc"));

            List<ConfigService> shareServices = flipboardManager.getConfigServices();
            int shareSerivcesSize = shareServices.size();
            // The capacity is only a hint to the list; China builds reserve two more slots.
            List<IntentPickerSheetView.ActivityInfo> mixins = new ArrayList<>(FlipboardManager.isChina ? shareSerivcesSize + 2 : shareSerivcesSize);
            boolean isChinaBuild = FlipboardManager.isChina;

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

            // The pick listener gets the send intent and the navigation source, so it can act on
            // whichever entry the user taps.
            final IntentPickerSheetView view = new IntentPickerSheetView(context, sendIntent, new SocialHelper$7(context, section, item, navFrom, sendIntent, listener));
            view.setFilter(new SocialHelper$8(blacklistedPkgs));

            // Flags 0 returns every activity that can handle a plain-text ACTION_SEND;
            // hasInstalledShareApp checks this list.
            List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(sendIntent, 0);
            for (ConfigService servicesMetadata : shareServices) {
                // If the service's own share app is installed, it already shows among the system
                // targets, so no compose mixin is added for that service.
                if (hasInstalledShareApp(servicesMetadata, resolveInfoList)) {
                    continue;
                }

                Account account = flipboardManager.user.getAccountForService(servicesMetadata.id);
                // A mixin is added only when an account is connected and the service allows
                // composing.
                if (account != null && servicesMetadata.canCompose) {
                    ConfigService metadata = flipboardManager.getConfigService(account.getService());

                    IntentPickerSheetView.ActivityInfo ai = new IntentPickerSheetView.ActivityInfo(new UrlDrawable(metadata.getIcon()), metadata.getName(), context, ComposeActivity.class);
                    // Tagging the entry with the account is what makes getShareUsageKey count it
                    // per account user id and not per activity class.
                    ai.tag = account;
                    mixins.add(ai);
                }
            }
            view.setMixins(mixins);
            view.setSortMethod(activityInfoComparator);

            // In TV mode the sheet wraps its content width instead of filling the screen.
            view.setLayoutParams(new FrameLayout.LayoutParams(FlipboardApplication.instance.tvMode ? FrameLayout.LayoutParams.WRAP_CONTENT : FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            // Peeks at half the sheet container's height before it is expanded fully.
            context.bottomSheet.setPeekSheetTranslation(context.bottomSheet.getHeight() / 2);
            context.bottomSheet.showWithSheetView(view);

            // The original background is kept so the state listener can put it back when the sheet
            // closes.
            final Drawable originalBackground = context.getContentView().getBackground();
            final ColorDrawable dimBackground = new ColorDrawable(context.getResources().getColor(R.color.bottom_sheet_background));
            context.getContentView().setBackgroundDrawable(dimBackground);

            context.bottomSheet.addOnSheetStateChangeListener(new SocialHelper$9(context, originalBackground));
        }
    }

    /**
     * True when any activity in the resolved list belongs to one of the service's configured
     * Android share packages. A null or empty package list gives false without scanning, and
     * entries whose package name is null are skipped. The first match is logged and returned.
     */
    private static boolean hasInstalledShareApp(ConfigService servicesMetadata, List<ResolveInfo> resolveInfoList) {
        List<String> androidShareAppPkgs = servicesMetadata.androidShareAppPackageName;
        if (androidShareAppPkgs == null || androidShareAppPkgs.size() == 0) {
            return false;
        }
        for (ResolveInfo resolveInfo : resolveInfoList) {
            String installedPkg = resolveInfo.activityInfo.packageName;
            if (installedPkg == null) {
                continue;
            }
            if (androidShareAppPkgs.contains(installedPkg)) {
                log.info("User has app with package name %s", installedPkg);
                return true;
            }
        }
        return false;
    }

    /**
     * Preference key for how often a share-sheet entry has been used: "times_used_compose_" plus
     * the account user id for compose mixins, or "times_used_" plus the target activity class name
     * for system entries.
     */
    static String getShareUsageKey(IntentPickerSheetView.ActivityInfo info) {
        return info.tag instanceof Account ? "times_used_compose_" + ((Account) info.tag).userInfo.userid : "times_used_" + info.componentName.getClassName();
    }

    /**
     * Adds one to the counter for the entry's key, starting at 0 if it is missing. apply() writes
     * asynchronously. The read and the write are two separate steps, so two calls at the same time
     * can both read the same value.
     */
    static void incrementShareUsage(IntentPickerSheetView.ActivityInfo info) {
        String key = getShareUsageKey(info);
        int value = FlipboardManager.instance.sharedPreferences.getInt(key, 0);
        FlipboardManager.instance.sharedPreferences.edit().putInt(key, value + 1).apply();
    }

    /**
     * For sections, the image URL is the smallest cover image of the section's TOC item; for other
     * items it is the best URL for 72x72, taken first from the item and then from its primary
     * item. The reference bundle is built the same way as for compose. For posts that have a link,
     * that link is URL-encoded and wrapped in the share endpoint, with the device type and any
     * non-empty device, user, section and item ids added. A section or item share usage event
     * tagged "wechat" is sent, and then the WeChat manager is released.
     */
    public static void shareToWeChat(WeChatServiceManager weChatServiceManager, Section section, FeedItem item, String navFrom) {
        String imageUrl = null;

        if (item.isSection()) {
            FeedItem tocItem = section.tocItem;
            if (tocItem != null && tocItem.getCoverImage() != null) {
                // trim() removes surrounding whitespace from the cover URL; without a TOC item or
                // cover image, imageUrl stays null.
                imageUrl = section.tocItem.getCoverImage().getSmallestUrl().trim();
            }
        } else {
            // 最理想是使用缩略图
            imageUrl = item.getBestUrl(72, 72);
            if (imageUrl == null)
                imageUrl = item.getPrimaryItem().getBestUrl(72, 72);

        }
        Bundle bundle = buildReferenceBundle(item, section, navFrom);
        if (item.isPost() && bundle.containsKey("flipboard.extra.reference.link")) {
            String shareURL = HttpUtil.urlEncode(bundle.getString("flipboard.extra.reference.link"));
            // TV mode reports "apad", every other device "aphone".
            String deviceType = FlipboardApplication.instance.tvMode ? "apad" : "aphone";
            String udid = FlipboardManager.instance.udid;
            String userId = FlipboardManager.instance.user.uid;
            String sectionId = item.sectionID;
            String itemId = item.id;

            // The link is encoded before it goes into the query string, so its own ? and &
            // characters do not split the outer URL.
            shareURL = String.format("https://m.share.example/share?url=%s&social=%s&deviceType=%s", shareURL, "wechat", deviceType);
            // Each optional parameter is added only when non-empty; with every id present the
            // query ends in &udid=…&userid=…&section_id=…&item_id=….
            if (!TextUtils.isEmpty(udid))
                shareURL += String.format("&udid=%s", udid);
            if (!TextUtils.isEmpty(userId))
                shareURL += String.format("&userid=%s", userId);
            if (!TextUtils.isEmpty(sectionId))
                shareURL += String.format("&section_id=%s", sectionId);
            if (!TextUtils.isEmpty(itemId))
                shareURL += String.format("&item_id=%s", itemId);

            bundle.putString("flipboard.extra.reference.link", shareURL);
        }
        if (item.isSection()) {
            UsageHelper.createEvent(UsageEvent.EventCategory.section, UsageEvent.EventAction.share, section, item, "wechat").submit();
        } else {
            UsageHelper.createEvent(UsageEvent.EventCategory.item, UsageEvent.EventAction.share, section, item, "wechat").submit();
        }
        // release() runs after the usage event, at the end of the method.
        weChatServiceManager.release();
    }

    /**
     * Starts ComposeActivity with five of the reference bundle's values: reference id, author,
     * link, service and title. The type, excerpt, partner id and nav source stay behind, unlike
     * composeWithAccount, which copies the whole bundle. The section's remote id is added only
     * when a section is given.
     */
    public static void composePost(FeedItem item, FlipboardActivity context, Section section, String navFrom) {
        Bundle bundle = buildReferenceBundle(item, section, navFrom);

        Intent intent = new Intent(context, ComposeActivity.class);
        intent.putExtra("flipboard.extra.reference", bundle.getString("flipboard.extra.reference"));
        intent.putExtra("flipboard.extra.reference.author", bundle.getString("flipboard.extra.reference.author"));
        intent.putExtra("flipboard.extra.reference.link", bundle.getString("flipboard.extra.reference.link"));
        intent.putExtra("flipboard.extra.reference.service", bundle.getString("flipboard.extra.reference.service"));
        intent.putExtra("flipboard.extra.reference.title", bundle.getString("flipboard.extra.reference.title"));
        if (section != null) {
            intent.putExtra("extra_section_id", section.tocSection.remoteid);
        }
        context.startActivity(intent);
    }

    /**
     * Collects the reference extras used by compose and share. The item id is the reference unless
     * the "enable_flip_no_attrib" preference is true. Title, author and excerpt depend on the kind
     * of item: sections use the section title and the magazine author text, status items use their
     * primary item, and everything else uses its own title and stripped excerpt. Link, service and
     * nav source are always set. Keys whose value is missing are left out, except the link, type,
     * partner id and nav source, which are stored even when null.
     */
    private static Bundle buildReferenceBundle(FeedItem item, Section section, String navFrom) {
        Bundle bundle = new Bundle();
        // Reference this item unless attribution is disabled
        if (!FlipboardManager.instance.sharedPreferences.getBoolean("enable_flip_no_attrib", false)) {
            bundle.putString("flipboard.extra.reference", item.id);
        }
        bundle.putString("flipboard.extra.reference.type", item.type);

        bundle.putString("flipboard.extra.reference.item.partner.id", item.getPartnerID());
        if (section != null) {
            bundle.putString("extra_section_id", section.tocSection.remoteid);
        }

        // Include current item in extras
        bundle.putString("extra_current_item", item.id);

        // Add reference details depending on the kind of item
        if (item.isSection()) {
            // Section items require a non-null section, since getTitle is called on it without a
            // check.
            if (section.getTitle() != null) {
                bundle.putString("flipboard.extra.reference.title", section.getTitle());
            }
            FeedItem magazine = section.tocItem;
            if (magazine != null) {
                if (magazine.getAuthorDisplayName() != null) {
                    // The author text is made from the R.string.share_section_author_text template
                    // and the magazine's author display name.
                    String text = Format.format(FlipboardApplication.instance.getResources().getString(R.string.share_section_author_text),
                            magazine.authorDisplayName);
                    // The excerpt starts out empty and is stored even when no "readers" metric
                    // exists.
                    String excerpt = "";

                    if (text != null) {
                        bundle.putString("flipboard.extra.reference.author", text);
                    }
                    if (magazine.commentary != null && magazine.commentary.profileMetrics != null) {
                        List<Metric> profileMetricsList = magazine.commentary.profileMetrics;
                        int profileMetricsCount = profileMetricsList.size();
                        for (int i = 0; i < profileMetricsCount; i++) {
                            Metric currentProfileMetric = profileMetricsList.get(i);
                            String profileMetricName = currentProfileMetric.displayName;
                            String profileMetricValue = currentProfileMetric.value;
                            if (currentProfileMetric.type != null && currentProfileMetric.type.equals("readers")) {
                                // Each "readers" metric overwrites the excerpt, so the last one
                                // wins. With author text T, value "1.2K" and display name
                                // "readers", the excerpt is T + "\r\n\r\n1.2K readers".
                                excerpt = text + "\r\n\r\n" + profileMetricValue + " " + profileMetricName;
                            }
                        }
                    }
                    bundle.putString("flipboard.extra.reference.excerpt", excerpt);
                }
            }
        } else if (item.isStatus()) {
            FeedItem parentItem = item.getPrimaryItem();
            if (parentItem.text != null) {
                // Status items take their title from the primary item's plain text, but only when
                // that item has text.
                bundle.putString("flipboard.extra.reference.title", parentItem.getPlainText());
            }
            if (parentItem.authorUsername != null) {
                bundle.putString("flipboard.extra.reference.author", parentItem.authorUsername);
            }
        } else {
            if (item.title != null) {
                bundle.putString("flipboard.extra.reference.title", item.title);
            }
            if (item.getStrippedExcerptText() != null) {
                bundle.putString("flipboard.extra.reference.excerpt", item.getStrippedExcerptText());
            }
        }
        bundle.putString("flipboard.extra.reference.link", item.getSourceURL());

        if (item.service != null) {
            bundle.putString("flipboard.extra.reference.service", item.service);
        }
        bundle.putString("extra_nav_from", navFrom);

        return bundle;
    }

    /**
     * Opens comments for the item. overridePendingTransition(0, 0) right after startActivity turns
     * off the window transition animation.
     */
    public static void openComments(FeedItem item, Section section, FlipboardActivity activity, String navFrom) {
        activity.startActivity(CommentsActivity.createIntent(activity, section, item, navFrom));
        activity.overridePendingTransition(0, 0);
    }

    /**
     * If the primary item has a detail section link, that link is opened. Otherwise a detail
     * Section is made from the item and its primary item and opened. For status items, each child
     * item with no referredByItems first gets a one-element list pointing back to the primary
     * item; children that already have a list keep it.
     */
    public static void openItemDetail(FeedItem item, FlipboardActivity activity, String navFrom) {
        FeedItem currentItem = item.getPrimaryItem();
        if (currentItem.getDetailSectionLink() != null) {
            ActivityUtil.openSectionLink((Context) activity, currentItem.getDetailSectionLink(), navFrom);
        } else {
            if (currentItem.isStatus()) {
                // Iterates item.items without a null check, so a status item is expected to have a
                // child list.
                for (FeedItem itemDetail : item.items) {
                    if (itemDetail.referredByItems == null) {
                        itemDetail.referredByItems = Collections.singletonList(currentItem);
                    }
                }
            }
            Section detailSection = new Section(item, currentItem);
            ActivityUtil.openSection(activity, detailSection, navFrom);
        }
    }

    /**
     * With the bottom sheet on, the item is flipped in place using the content view as the source
     * view. Otherwise ShareActivity is opened with the primary item's source URL as EXTRA_TEXT and
     * the nav source "detail".
     */
    public static void shareItem(FlipboardActivity activity, Section section, FeedItem item, String navFrom) {
        if (activity.bottomSheetEnabled) {
            flipItem(activity, activity.getContentView(), section, item, navFrom);
        } else {
            Intent intent2 = new Intent(activity, ShareActivity.class);
            intent2.putExtra("android.intent.extra.TEXT", item.getPrimaryItem().getSourceURL());
            intent2.putExtra("flipboard.extra.navigating.from", "detail");
            activity.startActivity(intent2);
        }
    }

    /**
     * Just the negation of FlipboardManager.isOffline(); the local manager variable is not used.
     */
    public static boolean isOnline() {
        FlipboardManager manager = FlipboardManager.instance;
        return !FlipboardManager.isOffline();
    }

    /**
     * Opens the flip sheet for an item and animates its source view into the area above the sheet.
     * A flip needs to be online and the item needs a source URL; otherwise an error toast is
     * shown. The view's background is dimmed while the sheet is up. The scale, translation and
     * colour are computed here and passed to the sheet's view transformer, and hardware layers and
     * clipping are changed along the path from the view to the content view. With a null view the
     * sheet opens with no animation.
     */
    public static void flipItem(final FlipboardActivity activity, View v, Section section, final FeedItem item, String navFrom) {
        HintManager.getInstance().recordHint("hint_item_flips");
        if (isOnline() && item.getSourceURL() != null) {
            UsageHelper.createTapFlipEvent(navFrom).submit();
            FlipboardActivity mCurrentActivity = activity;
            FlipUIController flipUIController = new FlipUIController(mCurrentActivity, section, item, navFrom, new SocialHelper$10(mCurrentActivity));
            // The caption listener and the flip-finished listener both get the activity, so they
            // can act on it when the flip UI reports back.
            flipUIController.captionListener = new SocialHelper$11(mCurrentActivity);

            // swap the view's background for the sheet background color while the sheet is shown
            Drawable originalBackground = null;
            if (v != null) {
                originalBackground = v.getBackground();
                v.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.bottom_sheet_background)));
            }
            // The state listener gets the view and its original background so they can be put
            // back; a null view gives a null background here.
            activity.bottomSheet.addOnSheetStateChangeListener(new SocialHelper$12(activity, v, originalBackground));

            if (v != null) {
                // Compute scale for the original view
                final float padding = activity.getResources().getDimension(R.dimen.small_padding);
                // The target area is the top two thirds of the content view minus padding on each
                // side. getHeight() * 2 / 3 is integer arithmetic: 1920 gives 1280, then minus 2x8
                // padding = 1264.
                float availableScreenHeight = activity.getContentView().getHeight() * 2 / 3 - 2 * padding;
                float availableScreenWidth = activity.getContentView().getWidth() - 2 * padding;
                final float scale;

                // Whichever axis overflows the area more sets the scale. With a 1064x1264 area, a
                // 1080x600 view has ratios 1.015 and 0.475, so the width decides and scale =
                // 1064/1080, about 0.985. A view that already fits keeps scale 1.0, so it is never
                // enlarged.
                if ((float) v.getWidth() / availableScreenWidth > (float) v.getHeight() / availableScreenHeight) {
                    scale = v.getWidth() < availableScreenWidth ? 1.0f : availableScreenWidth / (float) v.getWidth();
                } else {
                    scale = v.getHeight() < availableScreenHeight ? 1.0f : availableScreenHeight / (float) v.getHeight();
                }

                // Initial translation vector
                int[] xy = AndroidUtil.getRelativeLocation(v, activity.getContentView(), null);
                // initialX/initialY is the view's centre in content-view coordinates.
                float initialX = xy[0] + (float) v.getWidth() / 2f;
                float initialY = xy[1] + (float) v.getHeight() / 2f;
                // The translation moves that centre to the centre of the target area: a view
                // centred at (540, 600) with padding 8 and a 1064x1264 area gets targetX =
                // 8+532-540 = 0 and targetY = 8+632-600 = 40.
                final float targetX = padding + availableScreenWidth / 2f - initialX;
                final float targetY = padding + availableScreenHeight / 2f - initialY;

                final int targetColor;
                if (item.hasImage()) {
                    int[] dominantColors = item.getImage().getDominantColors();
                    if (dominantColors.length > 0) {
                        // With a dominant image colour, the target colour blends the 80%
                        // semi-transparent colour with the first dominant colour; otherwise plain
                        // semi-transparent black is used.
                        targetColor = AndroidUtil.blendColors(activity.getResources().getColor(R.color.black_semi_transparent_snow_80pc), dominantColors[0]);
                    } else {
                        targetColor = activity.getResources().getColor(R.color.black_semi_transparent);
                    }
                } else {
                    targetColor = activity.getResources().getColor(R.color.black_semi_transparent);
                }

                // Views in the hierarchy between the flipping view and the content view.
                final List<View> hierarchicalViews;
                if (activity.getContentView() != v) {
                    hierarchicalViews = AndroidUtil.getViewsInHierarchy(v, activity.getContentView());
                    // Children are not clipped along the path, so the scaled and moved view can
                    // draw outside its parents while the sheet is up.
                    AndroidUtil.setClipChildrenInHierarchy(v, activity.getContentView(), false);
                } else {
                    hierarchicalViews = new ArrayList<>();
                }

                final ArgbEvaluator colorEvaluator = new ArgbEvaluator();

                // Turn on hardware layers for these views.
                for (View hierarchicalView : hierarchicalViews) {
                    // Hardware layers keep the transform animation from redrawing each parent on
                    // every frame.
                    hierarchicalView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }

                activity.bottomSheet.setPeekSheetTranslation(0);
                // The dismiss listener gets the view and the same list of hierarchy views changed
                // above.
                activity.bottomSheet.addOnSheetDismissedListener(new SocialHelper$13(activity, v, hierarchicalViews));

                // The transformer gets the target translation, scale, colour evaluator and target
                // colour, so the animation follows the sheet's position.
                activity.bottomSheet.showWithSheetView(flipUIController.view,
                        new SocialHelper$14(v, targetX, targetY, scale, hierarchicalViews, colorEvaluator, targetColor));
            } else {
                activity.bottomSheet.setPeekSheetTranslation(0);
                activity.bottomSheet.showWithSheetView(flipUIController.view);
            }

        } else {
            activity.getToast().show(R.drawable.toast_error,
                    activity.getString(R.string.network_error_cannot_load_images_message));
        }
    }

    /**
     * Login prompt with the reading list account request as both title and positive button; the
     * listener gets the activity and nav source.
     */
    public static void showLoginPrompt(FlipboardActivity context, String navFrom) {
        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        dialog.setTitle(R.string.reading_list_save_item_account_request);
        dialog.setMessage(R.string.dialog_login_message);
        dialog.setNegativeButton(R.string.cancel_button);
        dialog.setPositiveButton(R.string.reading_list_save_item_account_request);

        dialog.listener = new SocialHelper$15(context, navFrom);
        dialog.show(context.getSupportFragmentManager(), "login");
    }

    /**
     * Asks for confirmation before flagging. On confirmation, the listener gets the item, the
     * section and the caller's click handler.
     */
    public static void showFlagDialog(FlipboardActivity activity, Section flagSection, FeedItem item, final View.OnClickListener flagHandler) {
        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        dialog.setTitle(R.string.flag_dialog_title);
        dialog.setMessage(R.string.flag_dialog_message);
        dialog.setNegativeButton(R.string.cancel_button);
        dialog.setPositiveButton(R.string.flag_button);
        dialog.listener = new SocialHelper$16(item, flagSection, flagHandler);
        dialog.show(activity.getSupportFragmentManager(), "flag");
    }

    /**
     * Opens the article behind an item; without an item or sourceURL nothing happens. The first
     * entry of urls is used when the list is non-empty, otherwise sourceURL. If the item has a
     * content service whose connected account has cookies, FlipboardUtil.openUrl opens it with the
     * item's section id. Otherwise an ACTION_VIEW intent is sent with the browser application id
     * extra, so a browser that honours it reuses one window for links from this app.
     */
    public static void openSourceUrl(FlipboardActivity mActivity, FeedItem mCurrentItem) {
        if (mCurrentItem != null && mCurrentItem.sourceURL != null) {
            String articleUrl;
            if (mCurrentItem.urls != null && !mCurrentItem.urls.isEmpty()) {
                articleUrl = mCurrentItem.urls.get(0);
            } else {
                articleUrl = mCurrentItem.sourceURL;
            }
            if (mCurrentItem.contentService != null) {
                Account account = flipboardManager.user.getAccountForService(mCurrentItem.contentService);
                if (account != null && account.userInfo.cookies != null) {
                    FlipboardUtil.openUrl(mActivity, articleUrl, mCurrentItem.sectionID);
                    return;
                }
            }
            Uri webUri = Uri.parse(articleUrl);
            Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri);
            webIntent.putExtra("com.android.browser.application_id", "flipboard");
            mActivity.startActivity(webIntent);
        }
    }

    /**
     * Clears the activity's feedItem first. If the user has a read-later service the item is saved
     * straight away through saveItem; otherwise a login dialog is shown, and its listener keeps
     * the activity and item.
     */
    public static void readLater(FlipboardActivity activity, final FeedItem item) {
        activity.feedItem = null;
        final String pocketServiceId;
        if ((pocketServiceId = flipboardManager.user.getReadLaterServiceId()) != null) {
            saveItem(item, activity);
        } else {
            FLAlertDialogFragment dialog = new FLAlertDialogFragment();
            dialog.setTitle(R.string.dialog_login_title);
            dialog.setMessage(R.string.reading_list_login_message);
            dialog.setNegativeButton(R.string.cancel_button);
            dialog.setPositiveButton(R.string.dialog_login_button);

            dialog.listener = new SocialHelper$17(activity, item);
            dialog.show(activity.getSupportFragmentManager(), "read_later");
        }
    }

    /**
     * Asks the server to make the item the magazine cover, and updates the local copy without
     * waiting for the answer. The TOC item takes the item as its main item and its cover image,
     * changes to type "sectionCover", and falls back to its own image if the item has none. The
     * section is then marked modified, saved, refreshed locally and notified twice: NEW_TOC_ITEM,
     * then END_UPDATE with changes and refresh set, the end-of-feed flag and the section's
     * strategy. The section must have a TOC item, since it is written to without a check.
     */
    public static void setSectionCover(FlipboardActivity activity, FeedItem item, Section section) {
        ShareHelper.promoteToCover(section, item, new SocialHelper$18());

        FeedItem magazine = section.tocItem;
        magazine.mainItem = item;
        magazine.coverImage = item.coverImage;

        if (!magazine.isSectionCover()) {
            magazine.type = "sectionCover";
        }
        if (magazine.coverImage == null) {
            magazine.coverImage = magazine.getImage();
        }
        // magazine is section.tocItem, so the assignment rewrites the same reference;
        // ItemUtil.isValid only gates that write.
        if (ItemUtil.isValid(magazine)) {
            section.tocItem = magazine;
        }
        section.markModified();
        section.saveChanges();
        section.refreshLocal((Runnable) null);
        section.notifyObservers(Section$Message.NEW_TOC_ITEM, null);

        final Map<String, Object> meta = new ArrayMap<>();
        meta.put("changes", true);
        meta.put("refresh", true);
        meta.put("EOF", section.isEndOfFeed());
        meta.put("strategy", section.strategy);
        section.notifyObservers(Section$Message.END_UPDATE, meta);

        if (activity instanceof FeedActivity) {
            // Only FeedActivity hosts get the follow-up, posted to the UI thread with the activity
            // and the item.
            flipboardManager.runOnUiThread(new SocialHelper$19(activity, item));
        }
    }

    /**
     * Removes the item from the magazine; the callback, which reflipItem also uses, gets the item
     * and the activity.
     */
    public static void shareCoverItem(final FlipboardActivity activity, final FeedItem item, Section section) {
        ShareHelper.removeFromMagazine(section, item, new SocialHelper$20(item, activity));
    }

    /**
     * Opens ComposeActivity for a result with request code 2, carrying the whole reference bundle.
     * A non-null account is written under both "flipboard.extra.selectedAccount" and
     * "flipboard.extra.post.service.id". The section remote id is put again after putExtras, with
     * the same value the bundle already holds.
     */
    public static void composeWithAccount(final Account account, FlipboardActivity activity, FeedItem item, Section section, String navFrom) {
        Bundle bundle = buildReferenceBundle(item, section, navFrom);

        Intent intent = new Intent(activity, ComposeActivity.class);
        if (account != null) {
            intent.putExtra("flipboard.extra.selectedAccount", account.getService());
        }
        intent.putExtras(bundle);
        if (account != null) {
            intent.putExtra("flipboard.extra.post.service.id", account.getService());
        }
        if (section != null) {
            intent.putExtra("extra_section_id", section.tocSection.remoteid);
        }
        activity.startActivityForResult(intent, 2);
    }

    /**
     * Shares through the item's own social service. Offline shows an error toast, and an activity
     * that is not resumed makes the call return with nothing shown. If no account is connected for
     * the primary item's service, a login dialog is shown whose listener can go on with the share;
     * otherwise showShareOptions is called for the primary item.
     */
    public static void shareToService(FlipboardActivity activity, final Section section, FeedItem item, String navFrom) {
        if (!NetworkManager.instance.isOnline()) {
            // The connectivity check reads activity before the null check below, so activity has
            // to be non-null here.
            FLToast.showError(activity, activity.getResources().getString(R.string.error_no_connectivity));
            return;
        }

        if (activity == null || !activity.resumed) {
            return;
        }

        final FeedItem primaryItem = item.getPrimaryItem();
        final ConfigService servicesMetadata = flipboardManager.getConfigService(primaryItem.service);
        final Account account = flipboardManager.user.getAccountForService(servicesMetadata.id);

        if (account == null) {
            FLAlertDialogFragment dialog = new FLAlertDialogFragment();
            dialog.setTitle(R.string.dialog_login_title);
            dialog.message = SocialFormatter.getShareLoginMessage(activity, servicesMetadata);
            dialog.setNegativeButton(R.string.cancel_button);
            dialog.setPositiveButton(R.string.ok_button);
            final String finalNavFrom = navFrom;
            dialog.listener = new SocialHelper$21(activity, servicesMetadata, section, primaryItem, finalNavFrom);
            dialog.show(activity.getSupportFragmentManager(), "login");
        } else {
            showShareOptions(activity, section, primaryItem, navFrom);
        }
    }

    /**
     * Builds two parallel lists, labels and click actions, from the service's primary (share link)
     * and secondary (compose) button titles, leaving out each one whose title is null. With one
     * action it runs at once with a null dialog and index 0; with two, a chooser dialog is shown
     * and its listener runs the action at the tapped index. With none, nothing happens.
     */
    public static void showShareOptions(FlipboardActivity activity, Section section, FeedItem item, String navFrom) {
        final ConfigService servicesMetadata = flipboardManager.getConfigService(item.service);
        List<CharSequence> optionList = new ArrayList<>();
        List<DialogInterface.OnClickListener> actionList = new ArrayList<>();

        // The default action keeps everything needed to share the permalink, and the share-link
        // click action wraps it.
        final SocialHelper$22 defaultActionRunnable = new SocialHelper$22(item, section, navFrom, servicesMetadata, activity);

        // Share permalink to the associated social service
        String shareLinkTitle = servicesMetadata.primaryShareButtonTitle();
        if (shareLinkTitle != null) {
            optionList.add(shareLinkTitle);
            actionList.add(new SocialHelper$23(section, item, defaultActionRunnable));
        }

        // Let the user compose a post to send to the associated social service
        String composePostTitle = servicesMetadata.secondaryShareButtonTitle();
        if (composePostTitle != null) {
            optionList.add(composePostTitle);
            actionList.add(new SocialHelper$24(item, activity, section, navFrom));
        }

        if (actionList.size() == 1) {
            actionList.get(0).onClick(null, 0);
        } else if (optionList.size() > 1) {
            FLAlertDialogFragment dialog = new FLAlertDialogFragment();

            dialog.items = optionList.toArray(new CharSequence[optionList.size()]);
            dialog.listener = new SocialHelper$25(actionList);
            dialog.show(activity.getSupportFragmentManager(), "choose");
        }
    }

    /**
     * Asks the user to log in to the named service. The listener gets the service and the caller's
     * observer, so the caller can be told how the login ended. This uses the show(activity, tag)
     * overload instead of the fragment manager.
     */
    public static void showServiceLogin(FlipboardActivity activity, final ConfigService servicesMetadata, final SocialHelper$ServiceLoginObserver completionObserverRequest) {
        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        dialog.setTitle(R.string.dialog_login_title);
        dialog.message = Format.format(activity.getString(R.string.dialog_login_service_title), servicesMetadata.getName());
        dialog.setNegativeButton(R.string.cancel_button);
        dialog.setPositiveButton(R.string.ok_button);
        dialog.listener = new SocialHelper$26(activity, servicesMetadata, completionObserverRequest);
        dialog.show(activity, "login");
    }

    /**
     * Saves the item to the user's read-later service through a Flap save request. If no service
     * is set or the item has no sourceURL, nothing happens. The callback gets the item, service
     * config, activity, display name and service id, and the display name comes from the service
     * config.
     */
    public static void saveItem(final FeedItem item, final FlipboardActivity context) {
        final String serviceName;

        User mUser = FlipboardManager.instance.user;
        if ((serviceName = mUser.getReadLaterServiceId()) != null && item.sourceURL != null) {
            ConfigService servicesMetadata = flipboardManager.getConfigService(String.valueOf(serviceName));
            final String displayName = servicesMetadata.getName();
            Flap$SaveRequest request = new Flap$SaveRequest(flipboardManager.getFlap(), FlipboardManager.instance.user);
            request.save(serviceName, item, new SocialHelper$27(item, servicesMetadata, context, displayName, serviceName));
        }
    }

    /**
     * Items with a source domain offer only "mute source"; other items offer "mute author" only
     * when the primary item has an author section link. A single option runs at once with no
     * dialog. With no option, an empty list dialog is still shown, and its listener runs the
     * action at the tapped position.
     */
    public static void showMuteOptions(FlipboardActivity activity, Section section, FeedItem item, View.OnClickListener onClickListener) {
        ArrayList<CharSequence> optionList = new ArrayList<>(2);
        ArrayList<Runnable> actionList = new ArrayList<>(2);

        if (!JavaUtil.isEmpty(item.sourceDomain)) {
            optionList.add(activity.getString(R.string.not_include_updates_from_source));
            actionList.add(new SocialHelper$31(activity, item, onClickListener));
        } else {
            FeedItem primaryItem = item.getPrimaryItem();
            if (primaryItem.getAuthorSectionLink() != null) {
                optionList.add(activity.getString(R.string.not_include_updates_from_author));
                actionList.add(new SocialHelper$32(activity, section, item, onClickListener));
            }
        }

        if (actionList.size() == 1) {
            actionList.get(0).run();
        } else {
            FLAlertDialogFragment dialog = new FLAlertDialogFragment();
            dialog.items = optionList.toArray(new String[optionList.size()]);
            dialog.listener = new SocialHelper$33(actionList);
            dialog.show(activity, "mute_options");
        }
    }

    /**
     * Confirmation dialog for muting the item's author. In a magazine section the message also
     * names the magazine title; otherwise it names just the author and the service. The listener
     * gets the magazine flag, so it can tell the two cases apart.
     */
    public static void showMuteDialog(FlipboardActivity activity, Section section, FeedItem item, final View.OnClickListener onClickListener) {
        boolean isMuteSection = section != null && section.isMagazine();

        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        dialog.setTitle(R.string.mute_dialog_title);

        String name = ItemDisplayUtil.getAuthorDisplayName(item);
        final ConfigService metadata = flipboardManager.getConfigService(item.service);
        if (isMuteSection) {
            String message = activity.getResources().getString(R.string.mute_dialog_update_message);
            String magazineDescription = section.getTitle();
            dialog.message = Format.format(message, name, metadata.getName(), magazineDescription);
        } else {
            dialog.message = Format.format(activity.getResources().getString(R.string.mute_dialog_message), name, metadata.getName());
        }
        dialog.setNegativeButton(R.string.cancel_button);
        dialog.setPositiveButton(R.string.mute_button);
        dialog.listener = new SocialHelper$34(isMuteSection, item, section, onClickListener);
        dialog.show(activity, "mute");
    }

    /**
     * Block confirmation whose title is formatted with the service name; the caller's adapter
     * handles the buttons directly.
     */
    public static void showBlockDialog(FlipboardActivity activity, String serviceName, FLDialogAdapter listener) {
        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        dialog.title = activity.getString(R.string.block_dialog_title, serviceName);
        dialog.message = activity.getResources().getString(R.string.block_dialog_message);
        dialog.setNegativeButton(R.string.block_dialog_cancel_button);
        dialog.setPositiveButton(R.string.block_dialog_sure_button);
        dialog.listener = listener;
        dialog.show(activity, "block");
    }

    /**
     * Confirmation for muting the item's source domain, with the domain shown in the message.
     */
    public static void showMuteSourceDialog(FlipboardActivity activity, FeedItem item, View.OnClickListener onClickListener) {
        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        dialog.setTitle(R.string.not_include_updates_from_source);
        dialog.message = Format.format(activity.getResources().getString(R.string.mute_source_dialog_message), item.sourceDomain);
        dialog.setNegativeButton(R.string.cancel_button);
        dialog.setPositiveButton(R.string.mute_button);
        dialog.listener = new SocialHelper$35(item, onClickListener);
        dialog.show(activity, "mute_source");
    }

    /**
     * Adds one to the per-user shown counter for a service. shouldPromptFollow reads the same
     * feedShownKey to decide when to prompt again.
     */
    public static void incrementUsageCount(final String serviceId) {
        String shownKey = FLPreferenceFragment.feedShownKey(serviceId, FlipboardManager.instance.user.uid);
        int count = FlipboardManager.instance.sharedPreferences.getInt(shownKey, 0);
        FlipboardManager.instance.sharedPreferences.edit().putInt(shownKey, count + 1).apply();
    }

    /**
     * Decides whether to offer following the service's company account. The service id must not be
     * blacklisted in the user's state data, and the shown count must be 0, 4 or 9, so together
     * with incrementUsageCount the prompt comes on the first, fifth and tenth showing and never
     * after that. The service also needs a company account user id, must not be "flipboard", and
     * must have a connected account. With a null id canPrompt stays false. The final expression
     * uses the non-short-circuit &, so every operand is evaluated, including the account lookup.
     */
    public static boolean shouldPromptFollow(final ConfigService config) {
        final String serviceId = config.id;
        boolean canPrompt = false;

        if (serviceId != null) {
            User user = FlipboardManager.instance.user;
            // Without user state, the service counts as not blacklisted.
            boolean isBlacklisted = user.hasUserState() ?
                    user.userState.state.data.flipboardCompanyFollowPromptBlacklist != null &&
                            user.userState.state.data.flipboardCompanyFollowPromptBlacklist.contains(serviceId) :
                    false;
            canPrompt = !isBlacklisted;
        }

        String shownKey = FLPreferenceFragment.feedShownKey(serviceId, FlipboardManager.instance.user.uid);
        int count = FlipboardManager.instance.sharedPreferences.getInt(shownKey, 0);
        canPrompt = canPrompt && (count == 0 || count == 4 || count == 9);

        return canPrompt &
                config.flipboardCompanyAccountUserId != null &
                !("flipboard".equals(serviceId) || FlipboardManager.instance.user.getAccountForService(serviceId) == null);
    }

    /**
     * Follow prompt with a separate message for "instagram" and a formatted message naming the
     * service for all others. The buttons are mapped on purpose: negative is "yes", neutral is
     * "never" and positive is "not now", so the listener has to read the button index with that
     * mapping in mind.
     */
    public static void showFollowDialog(final FlipboardActivity context, final ConfigService config) {
        final String serviceId = config.id;
        String message = "instagram".equals(serviceId) ? context.getString(R.string.dialog_follow_instagram_message) :
                String.format(context.getString(R.string.dialog_follow_message), config.getName());

        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        dialog.message = message;
        dialog.setNegativeButton(R.string.dialog_follow_yes_button);
        dialog.setNeutralButton(R.string.dialog_follow_never_button);
        dialog.setPositiveButton(R.string.dialog_follow_not_now_button);

        dialog.listener = new SocialHelper$37(config, serviceId);
        dialog.show(context.getSupportFragmentManager(), "followFlipboardDialog");
    }

    /**
     * Replaces the user's flip of the item: the flip sheet opens with the current caption, and
     * once the item is flipped again the old flip is removed from this magazine.
     */
    public static void editItem(FlipboardActivity activity, FeedItem item, Section section) {
        reflipItem(activity, item, section, item.getPlainText());
    }

    /**
     * Flips the item into another magazine and then removes it from this one.
     */
    public static void moveItem(FlipboardActivity activity, FeedItem item, Section section) {
        reflipItem(activity, item, section, null);
    }

    private static void reflipItem(final FlipboardActivity activity, final FeedItem item, final Section section, String caption) {
        // The flip UI is tagged with nav source "item_options" whether the item is being edited or
        // moved.
        FlipUIController flipUIController = new FlipUIController(activity, section, item, "item_options", new FlipUIController$OnFlipFinishedListener() {
            @Override
            public void onFlipFinished() {
                // The sheet is dismissed before the old flip is removed, and the removal runs only
                // after a new flip has finished, so a cancelled sheet leaves the original flip in
                // place.
                activity.bottomSheet.dismissSheet((Runnable) null);
                ShareHelper.removeFromMagazine(section, item, new SocialHelper$20(item, activity));
            }
        });
        // The caption field starts with the given text; moveItem passes null.
        flipUIController.view.commentary.setText(caption);
        // A peek translation of 0 opens the sheet without a half-height peek.
        activity.bottomSheet.setPeekSheetTranslation(0);
        activity.bottomSheet.showWithSheetView(flipUIController.view);
    }

    /**
     * E-mails the item's link, under the subject the item menu shows for this entry.
     */
    public static void sendDownload(FlipboardActivity activity, FeedItem item) {
        // If there is no active config service, or it has no name, the generic subject is used;
        // otherwise the subject names the service.
        ConfigService service = flipboardManager.user.getActiveConfigService();
        String subject = service == null || service.getName() == null
                ? activity.getString(R.string.send_to_auto_subject)
                : Format.format(activity.getString(R.string.send_to_other_x_subject), service.getName());
        // The source URL is passed as the HTML body, so sendEmail sends it through Html.fromHtml,
        // and no attachment is sent.
        sendEmail(activity, subject, item.getPrimaryItem().getSourceURL(), null);
    }

    /**
     * Shares the item's title and link through the system chooser.
     */
    public static void shareToApps(FlipboardActivity activity, FeedItem item) {
        FeedItem primaryItem = item.getPrimaryItem();
        String link = primaryItem.getSourceURL();
        // Shares "title link" with a single space between them, or just the link when the title is
        // null.
        AndroidUtil.shareText(activity, primaryItem.title != null ? primaryItem.title + " " + link : link);
    }

    /**
     * Flips the item within the app; the listener, if any, is told once the flip has started.
     */
    public static void shareToFlipboard(FlipboardActivity activity, Section section, FeedItem item, View.OnClickListener listener) {
        // The listener is called right after shareItem returns, with a null view, and does not
        // wait for the flip to finish.
        shareItem(activity, section, item, "item_options");
        if (listener != null) {
            listener.onClick(null);
        }
    }

    /**
     * Hands the item's link to the Feedly app, or to the share sheet where that app is missing.
     */
    public static void shareToFeedly(FlipboardActivity activity, Section section, FeedItem item, String navFrom) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, item.getPrimaryItem().getSourceURL());
        // setPackage limits the intent to that package; resolveActivity returns null when it is
        // not installed, and the code then falls back to the general share sheet with no pick
        // listener.
        intent.setPackage("com.devhd.feedly");
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            showShareSheet(activity, item, section, navFrom, null);
        }
    }

    /**
     * E-mails an invitation to contribute to a magazine, with a picture of the magazine attached.
     */
    public static void sendEmailInvite(FlipboardActivity activity, String fromName, String magazineTitle, String inviteLink, String inviteUrl, Uri image) {
        String subject = Format.format(activity.getString(R.string.invite_accept_prompt_title), fromName, magazineTitle);
        // The invite URL is the anchor's href and the invite link text is what the reader sees;
        // the anchor is then put into the confirm-invite message template.
        String link = Format.format("<a href=\"%s\">%s</a>", inviteUrl, inviteLink);
        sendEmail(activity, subject, Format.format(activity.getString(R.string.confirm_invite_message), magazineTitle, link), image);
    }
}
