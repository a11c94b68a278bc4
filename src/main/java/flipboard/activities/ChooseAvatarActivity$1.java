/*
 * Takes the picked image as a bitmap, JPEG-encodes it and uploads it, handing the upload result to
 * ChooseAvatarActivity$2. If loading the image fails, it closes the progress dialog and shows a
 * failure toast.
 */
package flipboard.activities;

import flipboard.app.R;
import android.graphics.Bitmap;

import flipboard.toolbox.rx.SubscriberAdapter;

import java.io.ByteArrayOutputStream;

class ChooseAvatarActivity$1 extends SubscriberAdapter<Bitmap> {
    final ChooseAvatarActivity activity;

    ChooseAvatarActivity$1(ChooseAvatarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayoutputstream = new ByteArrayOutputStream();
        // Quality is 85 of 100, and the whole encoded image is held in memory before the upload.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, byteArrayoutputstream);
        byte abyte0[] = byteArrayoutputstream.toByteArray();
        final ChooseAvatarActivity$2 observer = new ChooseAvatarActivity$2(activity);
        // The bitmap arrives on a computation thread, so the progress dialog is shown through
        // runOnUiThread rather than directly.
        activity.flipboardManager.runOnUiThread(new ChooseAvatarActivity$3(activity));
        activity.flipboardManager.uploadImage(abyte0, "image/jpeg", observer);
    }

    @Override
    public void onError(Throwable throwable) {
        activity.dismissProgressDialog();
        activity.getToast().show(R.drawable.toast_icon_failure, activity.getString(R.string.account_profile_avatar_upload_failed_message));
    }
}
