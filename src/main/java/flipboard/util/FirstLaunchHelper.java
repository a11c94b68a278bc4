/*
 * Runs the startup warning flow for an activity. showFirstLaunchDialogs shows at most one one-time
 * notice, either an invite prompt from an intent extra or a smart-link message from a preference.
 * It then reaches scheduleCheck, either when that notice is acknowledged or directly after 1500
 * ms. scheduleCheck posts one delayed task that, if the activity is still resumed, shows at most
 * one warning: a clock-before-build warning, or else the China-version prompt, or else a
 * device-compatibility notice. Each warning first passes shouldShowWarning, which rate-limits
 * warnings with timestamps kept in shared preferences; the terms-link text and the gift dialog are
 * built separately for first-launch screens.
 */
package flipboard.util;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.model.GiftOfFlipboardObject;
import flipboard.model.LengthenURLResponse;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.Format;

/**
 * Helper class that does various checks on first launch and shows dialogs if needed.
 */
public class FirstLaunchHelper {

    /**
     * Keeps a second delayed check from being posted. Only the task itself clears it, and only
     * when the activity is no longer resumed, so after a check has run, later calls in the same
     * process return at once.
     */
    static boolean checkScheduled = false;

    public static void showDateDialog(FlipboardActivity activity) {
        FLAlertDialogFragment fragment = new FLAlertDialogFragment();
        fragment.setPositiveButton(R.string.generic_ok);
        fragment.setMessage(R.string.date_not_after_build_body);
        fragment.show(activity.getSupportFragmentManager(), "date");
    }

    public static void showFirstLaunchDialogs(final FlipboardActivity activity) {
        Intent intent = activity.getIntent();
        // The prompt is tied to the launching intent; removing the extra keeps it from appearing
        // again if the same intent is read later.
        if (intent.getBooleanExtra("extra_show_invite_dialog", false)) {
            intent.removeExtra("extra_show_invite_dialog");
            FLAlertDialogFragment fragment = new FLAlertDialogFragment();
            fragment.setTitle(R.string.account_required_invite);
            fragment.setMessage(R.string.account_required_invite_body);
            fragment.setPositiveButton(R.string.generic_ok);
            // Not cancelable, so the positive button is the only way out, and that button is what
            // starts the delayed check.
            fragment.cancelable = false;
            fragment.listener = new FLDialogAdapter() {
                @Override
                public final void onPositiveClick(DialogFragment dialogFragment) {
                    scheduleCheck(activity, 300L);
                }
            };
            fragment.show((activity).getSupportFragmentManager(), "account_required");
        } else if (FlipboardManager.instance.sharedPreferences.getBoolean("show_firstlaunch_smartlink_message", false)) {
            // The flag is removed before the dialog is shown, so the smart-link message appears
            // only once even if it is never acknowledged.
            FlipboardManager.instance.sharedPreferences.edit().remove("show_firstlaunch_smartlink_message").apply();
            FLAlertDialogFragment fragment = new FLAlertDialogFragment();
            fragment.setTitle(R.string.first_launch_smartlink_title);
            fragment.setMessage(R.string.first_launch_smartlink_body);
            fragment.setPositiveButton(R.string.generic_ok);
            fragment.cancelable = false;
            fragment.listener = new FLDialogAdapter() {
                @Override
                public final void onPositiveClick(DialogFragment dialogFragment) {
                    super.onPositiveClick(dialogFragment);
                    scheduleCheck(activity, 300L);
                }
            };
            fragment.show(activity.getSupportFragmentManager(), "smartlink_message");
        } else {
            // With no notice to wait for, the check uses 1500 ms instead of the 300 ms used after
            // a dialog is dismissed.
            scheduleCheck(activity, 1500L);
        }
    }

    /**
     * Makes a delayed call to check for the various warnings
     */
    public static void scheduleCheck(final FlipboardActivity activity, long delayMS) {
        // A check that is already pending or has already run wins; the new activity and delay are
        // ignored.
        if (checkScheduled)
            return;

        checkScheduled = true;
        FlipboardManager.instance.postDelayed(delayMS, new Runnable() {
            @Override
            public void run() {
                // The activity left the foreground before the delay ran, so nothing is shown and
                // the flag is cleared so a later call can schedule a fresh check.
                if (!activity.resumed) {
                    checkScheduled = false;
                } else if (!FlipboardApplication.instance.isAfterBuildTime() && shouldShowWarning("date")) {
                    // make sure the date is not earlier than build time
                    showDateDialog(activity);
                } else {
                    // Reached when the clock is fine or the date warning was rate-limited. A shown
                    // China prompt suppresses the compatibility notice for this run.
                    boolean didShowChinaDialog = false;
                    // shouldShowWarning comes last in the chain because it writes preferences, so
                    // a warning is recorded only once the other conditions already hold.
                    if (!FlipboardManager.isChina
                            && FlipboardManager.instance.countryCode != null
                            && FlipboardManager.instance.countryCode.equals("cn")
                            && shouldShowWarning("china")) {
                        FLAlertDialogFragment fragment = new FLAlertDialogFragment();
                        String message = activity.getResources().getString(R.string.download_china_version_message);

                        // Without a download URL the dialog is informational with a single OK
                        // button; with one, it gains a download button that opens the URL and a
                        // "not now" button.
                        final String url = FlipboardManager.instance.getConfig().AppDownloadURLChina;
                        if (url != null) {
                            message += " " + activity.getResources().getString(R.string.download_china_version_go_to_website);
                            fragment.positiveButtonText = activity.getString(R.string.download_china_version_title);
                            fragment.listener = new FLDialogAdapter() {
                                @Override
                                public final void onPositiveClick(DialogFragment dialogFragment) {
                                    super.onPositiveClick(dialogFragment);
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                }
                            };
                            fragment.setNegativeButton(R.string.not_now_button);
                        } else {
                            fragment.setPositiveButton(R.string.generic_ok);
                        }

                        fragment.message = message;
                        fragment.show(activity.getSupportFragmentManager(), "china");
                        didShowChinaDialog = true;
                    }

                    // The compatibility notice is shown only for devices flagged as not capable,
                    // and it is still subject to the shared rate limit.
                    if (!didShowChinaDialog && !FlipboardApplication.instance.deviceCapable && shouldShowWarning("compat")) {
                        FLAlertDialogFragment fragment = new FLAlertDialogFragment();
                        fragment.setPositiveButton(R.string.generic_ok);
                        fragment.setMessage(R.string.ics_cover_message);
                        fragment.show(activity.getSupportFragmentManager(), "incompatible");
                    }
                }
            }
        });
    }

    /**
     * Checks whether we should show a warning. It only does that if we haven't shown warnings in
     * the last 24 hours, and we haven't shown that specific warning in the last week.
     * It returns true if it decides to show the warning, and updates the preferences with the current date
     * and the warnKey key.
     * @return false if we shouldn't show the warning
     */
    static boolean shouldShowWarning(String warnKey) {
        long now = System.currentTimeMillis();

        // check to see that we are allowed to show that warning by date
        // show warning only if we haven't shown warnings in the last 24 hours (ignoring warnKey)
        // and we haven't shown the warning contained in warnKey in the last week
        long lastShownWarning = FlipboardManager.instance.sharedPreferences.getLong("warned_" + warnKey, 0L);
        // Per-key limit of one week, 1000*60*60*24*7 = 604,800,000 ms, which still fits in an int.
        // For example, a "china" warning recorded three days ago returns false here. The stored
        // default of 0 means the warning was never shown.
        if (lastShownWarning > 0 && now < lastShownWarning + 1000 * 60 * 60 * 24 * 7) {
            return false;
        }
        lastShownWarning = FlipboardManager.instance.sharedPreferences.getLong("warned_last", 0L);
        // Global limit: any warning in the last 24 hours (86,400,000 ms) blocks every key, so at
        // most one warning appears per day.
        if (lastShownWarning > 0 && now < lastShownWarning + 1000 * 60 * 60 * 24) {
            return false;
        }

        // The China prompt has a lifetime cap of two. Stored counts 0 and 1 pass and are raised to
        // 1 and 2; once the count is 2 this returns false every time.
        if (warnKey.equals("china")) {
            // only the first two times that user has exhibited china behavior
            int count = FlipboardManager.instance.sharedPreferences.getInt("state_not_optimized_for_china_displayed", 0);
            if (count >= 2) {
                return false;
            }

            FlipboardManager.instance.sharedPreferences.edit()
                    .putInt("state_not_optimized_for_china_displayed", ++count)
                    .apply();
        }

        // update the preferences with the current values
        FlipboardManager.instance.sharedPreferences.edit()
                .putLong("warned_last", now)
                .putLong("warned_" + warnKey, now)
                .apply();
        // Both timestamps were written with the same now, so a true result starts both the 24-hour
        // global window and this key's one-week window.
        return true;
    }

    public static void setupLinkText(TextView tv, final View.OnClickListener listener) {
        String termsStringPart = FlipboardApplication.instance.getString(R.string.flipboard_terms);
        String termsLink = FlipboardApplication.instance.getString(R.string.terms_link);
        // The link text is formatted into the terms sentence; only that link portion is then
        // colored and made clickable.
        String completeText = Format.format(termsStringPart, termsLink);
        SpannableString spannable = new SpannableString(completeText);
        // The click forwards to the listener, which may be null. updateDrawState skips the super
        // call, so the span draws no underline and no default link color; the ForegroundColorSpan
        // below supplies the color.
        final ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        int completeLength = completeText.length();
        int saveMePartLength = termsLink.length();
        // The span covers the last termsLink.length() characters, so it relies on the link ending
        // the formatted string. For example, 40 characters in total with a 12-character link gives
        // start 28 and end 40.
        int start = completeLength - saveMePartLength;
        int end = start + saveMePartLength;
        spannable.setSpan(new ForegroundColorSpan(FlipboardApplication.instance.getResources().getColor(R.color.link_text)), start, end, 0);
        spannable.setSpan(span, start, end, 0);
        // LinkMovementMethod lets the span receive touches. The view-level listener below also
        // sends taps anywhere on the text to the same span, so the whole TextView acts as the
        // link.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(spannable, TextView.BufferType.SPANNABLE);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                span.onClick(v);
            }
        });
    }

    /**
     * Returns null unless the response has a URL and receiveGift accepts the gift. On success the
     * gift is stored on FlipboardManager before any dialog is shown.
     */
    public static FLAlertDialogFragment createGiftDialog(final FlipboardActivity activity, LengthenURLResponse response) {
        if (FlipItUtil.hasValidUrl(response)) {
            final Pair<Intent, GiftOfFlipboardObject> pair = FlipItUtil.receiveGift(activity, response.result.branch_share, "first_launch");
            if (pair != null) {
                FlipboardManager.instance.giftOfFlipboard = pair.second;
                FLAlertDialogFragment fragment = new FLAlertDialogFragment();
                String title = Format.format(activity.getString(R.string.gift_of_flipboard_title), pair.second.original.sectionTitle);
                fragment.cancelable = false;
                fragment.title = title;
                fragment.setMessage(R.string.gift_of_flipboard_body);
                fragment.setPositiveButton(R.string.generic_ok);
                // Acknowledging opens the section-or-login intent from receiveGift and finishes
                // the current activity; a negative click only clears the stored play-store
                // redirect key.
                fragment.listener = new FLDialogAdapter() {
                    @Override
                    public final void onPositiveClick(DialogFragment dialogFragment) {
                        activity.startActivity(pair.first);
                        activity.finish();
                    }

                    @Override
                    public final void onNegativeClick(DialogFragment dialogFragment) {
                        FlipboardManager.instance.sharedPreferences.edit().remove("key_playstore_flipit_redirect").apply();
                    }
                };
                return fragment;
            }
        }
        return null;
    }
}
