/*
 * Receives the server's answer to the create-magazine request and passes each outcome to the UI
 * thread. On success it closes the progress dialog, converts the returned magazine entry into a
 * Magazine, logs it and adds it to the user. It then switches the screen to its published state
 * and sets an OK result carrying the new remote id. A reply with no magazine entry is handled as a
 * failure with the server-error text.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;

import flipboard.app.R;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.Magazine;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.util.FlipboardUtil;

import java.util.Map;

class CreateMagazineActivity$10 implements Flap$TypedResultObserver {
    final CreateMagazineActivity activity;
    final Runnable dismissRunnable;
    final FLProgressDialogFragment progressFragment;

    CreateMagazineActivity$10(CreateMagazineActivity activity, Runnable dismissRunnable, FLProgressDialogFragment progressFragment) {
        this.activity = activity;
        this.dismissRunnable = dismissRunnable;
        this.progressFragment = progressFragment;
    }

    @Override
    public final void onSuccess(Object s) {
        Map<String, Object> map = (Map) s;
        FlipboardActivity.activityLog.info("succes %s", map);
        FlipboardManager.instance.runOnUiThread(new CreateMagazineActivity$10$1(this));
        Map<String, Object> magazineMap = (Map<String, Object>) map.get("magazine");
        // The map is turned back into JSON and parsed as Magazine so the model's field mapping
        // applies.
        if (magazineMap != null) {
            String json = JsonSerializationWrapper.toJson(magazineMap);
            Magazine magazine = JsonSerializationWrapper.fromJson(json, Magazine.class);
            activity.magazine = magazine;
            FlipboardUtil.logMagazineCreated(activity.magazine, activity.navFrom);
            activity.flipboardManager.user.addMagazine(activity.magazine);
            activity.flipboardManager.runOnUiThread(new CreateMagazineActivity$10$2(this));
            Intent intent = new Intent();
            intent.putExtra("extra_created_magazine_id", activity.magazine.remoteid);
            activity.setResult(Activity.RESULT_OK, intent);
        } else {
            onFailure(activity.getString(R.string.server_error));
        }
    }

    @Override
    public final void onFailure(String result) {
        FlipboardActivity.activityLog.info("fail %s", result);
        activity.flipboardManager.runOnUiThread(new CreateMagazineActivity$10$3(this));
    }

    /**
     * Acts only while the activity is resumed. It first removes the pending dismiss runnable
     * posted by the next button handler, then dismisses the dialog.
     */
    final void dismissProgress() {
        if (activity.resumed) {
            FlipboardManager.instance.removeCallbacks(this.dismissRunnable);
            if (activity.resumed) {
                this.progressFragment.dismiss();
            }
        }
    }
}
