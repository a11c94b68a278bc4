package flipboard.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.toolbox.usage.UsageEvent;

/**
 * Dialog listener whose positive button opens the app download. The usage event is submitted on
 * dismiss.
 */
class FlipboardManager$38 extends FLDialogAdapter {
    final Activity activity;
    final UsageEvent event;
    final FlipboardManager manager;

    FlipboardManager$38(FlipboardManager flipboardManager, Activity activity, UsageEvent usageEvent) {
        this.manager = flipboardManager;
        this.activity = activity;
        this.event = usageEvent;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        super.onPositiveClick(dialogFragment);
        String str = FlipboardManager.instance.getConfig().AppDownloadURL;
        // Without AppDownloadURL nothing is opened, but success is still set to 1.
        if (str != null) {
            // On Nook the store details screen is opened through the shop intent instead of the
            // URL. This still requires a non-null URL.
            if (FlipboardManager.isNook) {
                Intent intent = new Intent();
                intent.setAction("com.bn.sdk.shop.details");
                intent.putExtra("product_details_ean", "2940043906816");
                this.activity.startActivity(intent);
            } else {
                this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
            }
        }
        this.event.set(UsageEvent.CommonEventData.success, Integer.valueOf(1));
    }

    @Override
    public final void onDismiss(DialogFragment dialogFragment) {
        super.onDismiss(dialogFragment);
        // Submitted on dismiss, so the event is sent whether or not the download was opened.
        this.event.submit();
    }
}
