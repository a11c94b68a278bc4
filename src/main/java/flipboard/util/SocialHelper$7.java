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

/**
 * Handles a pick in the share sheet. Compose picks go to WeChat or an account, and other picks get
 * a copy of the share intent.
 */
final class SocialHelper$7 implements IntentPickerSheetView.OnIntentPickedListener {
    final WeChatServiceManager weChatManager = null;
    final FlipboardActivity val$activity;
    final Section val$section;
    final FeedItem val$item;
    final String val$shareSource;
    final IntentPickerSheetView.OnIntentPickedListener val$listener;
    final Intent val$intent;

    SocialHelper$7(FlipboardActivity flipboardActivity, Section section, FeedItem feedItem, String str, Intent intent, IntentPickerSheetView.OnIntentPickedListener onIntentPickedListener) {
        this.val$activity = flipboardActivity;
        this.val$section = section;
        this.val$item = feedItem;
        this.val$shareSource = str;
        this.val$intent = intent;
        this.val$listener = onIntentPickedListener;
    }

    @Override
    public final void onIntentPicked(IntentPickerSheetView.ActivityInfo activityInfo) {
        // Usage is counted for every pick before any branch runs, including picks that end in an
        // error toast.
        SocialHelper.incrementShareUsage(activityInfo);
        if (activityInfo.componentName.getClassName().equals(ComposeActivity.class.getName())) {
            // For the compose activity, activityInfo.tag chooses the route: a WeChat session or
            // timeline flag, or else an Account.
            if (WeChatServiceManager.sessionFlag.equals(activityInfo.tag)) {
                SocialHelper.shareToWeChat(this.weChatManager, this.val$section, this.val$item, this.val$shareSource);
            } else if (WeChatServiceManager.timelineFlag.equals(activityInfo.tag)) {
                SocialHelper.shareToWeChat(this.weChatManager, this.val$section, this.val$item, this.val$shareSource);
            } else {
                SocialHelper.composeWithAccount((Account) activityInfo.tag, this.val$activity, this.val$item, this.val$section, this.val$shareSource);
            }
        } else if (TextUtils.isEmpty(this.val$item.getSourceURL())) {
            FLToast.showError(this.val$activity, this.val$activity.getString(R.string.share_no_url_error));
            ExceptionHandler.saveException(new RuntimeException("Url is null when trying to share - Not a crash"), new SocialHelper$7$2(this));
        } else {
            // A copy is made so that setComponent does not change val$intent itself.
            Intent intent = new Intent(this.val$intent);
            intent.setComponent(activityInfo.componentName);
            Observable observable = SharePackageHelper.share(this.val$activity, this.val$section, this.val$item, intent, this.val$shareSource);
            FlipboardActivity$ProgressDialogParams params = this.val$activity.newProgressDialogParams();
            // The progress dialog can be cancelled and shows no error dialog of its own. Errors
            // surface through the toast in SocialHelper$7$1.
            params.cancelable = true;
            params.showErrorDialog = false;
            observable.compose(params.asTransformer()).subscribe(new SocialHelper$7$1(this));
        }
        // The outer listener hears about every pick whatever branch ran, and the sheet is
        // dismissed last.
        if (this.val$listener != null) {
            this.val$listener.onIntentPicked(activityInfo);
        }
        this.val$activity.bottomSheet.dismissSheet((Runnable) null);
    }
}
