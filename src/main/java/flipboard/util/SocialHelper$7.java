/*
 * Handles a pick in the share sheet. Each pick first raises the usage count for the chosen target,
 * then takes one of three routes. A compose activity pick shares to WeChat or composes with an
 * account. Any other target with an empty source URL gets an error toast and a saved non-crash
 * report. Otherwise a copy of the share intent goes through SharePackageHelper behind a progress
 * dialog.
 */
package flipboard.util;

import android.content.Intent;
import android.text.TextUtils;

import com.flipboard.bottomsheet.commons.IntentPickerSheetView;

import flipboard.activities.ComposeActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardActivity$ProgressDialogParams;
import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.model.FeedItem;
import flipboard.service.Account;
import flipboard.service.Section;
import flipboard.service.WeChatServiceManager;
import flipboard.sharepackages.SharePackageHelper;

import net.hockeyapp.android.ExceptionHandler;

import rx.Observable;

final class SocialHelper$7 implements IntentPickerSheetView.OnIntentPickedListener {
    final WeChatServiceManager weChatManager = null;
    final FlipboardActivity activity;
    final Section section;
    final FeedItem item;
    final String shareSource;
    final IntentPickerSheetView.OnIntentPickedListener listener;
    final Intent intent;

    SocialHelper$7(FlipboardActivity flipboardActivity, Section section, FeedItem feedItem, String str, Intent intent, IntentPickerSheetView.OnIntentPickedListener onIntentPickedListener) {
        this.activity = flipboardActivity;
        this.section = section;
        this.item = feedItem;
        this.shareSource = str;
        this.intent = intent;
        this.listener = onIntentPickedListener;
    }

    @Override
    public final void onIntentPicked(IntentPickerSheetView.ActivityInfo activityInfo) {
        // Counting happens before any branch, so even a pick that ends in the no-URL error raises
        // that target's usage count.
        SocialHelper.incrementShareUsage(activityInfo);
        if (activityInfo.componentName.getClassName().equals(ComposeActivity.class.getName())) {
            // For the compose activity, activityInfo.tag chooses the route: a WeChat session or
            // timeline flag, or else an Account.
            if (WeChatServiceManager.sessionFlag.equals(activityInfo.tag)) {
                SocialHelper.shareToWeChat(this.weChatManager, this.section, this.item, this.shareSource);
            } else if (WeChatServiceManager.timelineFlag.equals(activityInfo.tag)) {
                // The session and timeline branches make the same call with the same arguments.
                SocialHelper.shareToWeChat(this.weChatManager, this.section, this.item, this.shareSource);
            } else {
                // Any other tag is cast to Account, so every compose entry that is not a WeChat
                // flag must carry an Account as its tag.
                SocialHelper.composeWithAccount((Account) activityInfo.tag, this.activity, this.item, this.section, this.shareSource);
            }
        } else if (TextUtils.isEmpty(this.item.getSourceURL())) {
            FLToast.showError(this.activity, this.activity.getString(R.string.share_no_url_error));
            // The report is saved, not thrown. SocialHelper$7$2 supplies its description, and the
            // pick carries on to the listener and the dismissal below.
            ExceptionHandler.saveException(new RuntimeException("Url is null when trying to share - Not a crash"), new SocialHelper$7$2(this));
        } else {
            // A copy is made so that setComponent does not change intent itself.
            Intent intent = new Intent(this.intent);
            intent.setComponent(activityInfo.componentName);
            Observable observable = SharePackageHelper.share(this.activity, this.section, this.item, intent, this.shareSource);
            FlipboardActivity$ProgressDialogParams params = this.activity.newProgressDialogParams();
            // The progress dialog can be cancelled by the user, and showErrorDialog is turned off.
            // Errors that reach the subscriber show the no-URL toast from SocialHelper$7$1.
            params.cancelable = true;
            params.showErrorDialog = false;
            observable.compose(params.asTransformer()).subscribe(new SocialHelper$7$1(this));
        }
        // The outer listener hears about every pick whatever branch ran, and the sheet is
        // dismissed last.
        if (this.listener != null) {
            this.listener.onIntentPicked(activityInfo);
        }
        // Dismissal runs right after subscribing, so the share may still be in progress when the
        // sheet closes; no completion runnable is passed.
        this.activity.bottomSheet.dismissSheet((Runnable) null);
    }
}
