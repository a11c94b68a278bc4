/*
 * Receives the image upload result. On success, the "result" entry becomes the avatar URL and the
 * view is refreshed; on failure, the reason is logged. Both paths switch to the UI thread to close
 * the progress dialog.
 */
package flipboard.activities;

import flipboard.service.Flap;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.toolbox.JavaUtil;

import java.util.Map;

class ChooseAvatarActivity$2 implements Flap$TypedResultObserver<Map<String, Object>> {
    final ChooseAvatarActivity activity;

    ChooseAvatarActivity$2(ChooseAvatarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Map<String, Object> map) {
        activity.log.debug("Upload successful, result: %s", JavaUtil.getString(map, "result"));
        // Writes into the activity's shared one-element array, so later reloads and the retained
        // instance use the uploaded URL.
        activity.avatarUrls[0] = JavaUtil.getString(map, "result");
        activity.flipboardManager.runOnUiThread(new ChooseAvatarActivity$2$1(this));
    }

    @Override
    public final void onFailure(String s) {
        activity.log.debug("upload failed: %s", s);
        activity.flipboardManager.runOnUiThread(new ChooseAvatarActivity$2$2(this));
    }
}
