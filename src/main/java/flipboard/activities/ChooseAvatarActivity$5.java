/*
 * Handles a tap in the avatar source dialog by row index. The first two rows launch the camera or
 * the gallery for a result, and the last row resets to the default avatar. Rows in between copy a
 * linked account's profile picture. Chosen URLs go into the activity's shared avatarUrls slot and
 * are shown at once.
 */
package flipboard.activities;

import flipboard.app.R;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.model.ConfigService;
import flipboard.service.Account;
import flipboard.toolbox.AndroidUtil;
import flipboard.util.Load;

import java.io.File;
import java.util.List;

class ChooseAvatarActivity$5 extends FLDialogAdapter {
    /**
     * Index of the first account row in items; subtracting it maps a row index to its services
     * entry.
     */
    final int accountOffset;
    final List items;
    final List services;
    final ChooseAvatarActivity activity;

    ChooseAvatarActivity$5(ChooseAvatarActivity chooseavataractivity, List list, List list1, int i) {
        activity = chooseavataractivity;
        items = list;
        services = list1;
        accountOffset = i;
    }

    @Override
    public final void onItemSelected(DialogFragment dialogfragment, int i) {
        if (i == 0) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The capture file is named by the current time in milliseconds, under the
            // avatar_images cache folder.
            File file = AndroidUtil.createCacheFile(activity.getApplicationContext(), "avatar_images", (new StringBuilder()).append(System.currentTimeMillis()).append(".jpg").toString());
            if (file != null) {
                Uri uri = FileProvider.getUriForFile(activity.getApplicationContext(), activity.getApplicationContext().getResources().getString(R.string.file_provider_authority), file);
                // Kept so onActivityResult can find the photo when the camera returns no data. If
                // no file could be created, the camera starts without an output URI.
                activity.pendingImageUri = uri;
                intent.putExtra("output", uri);
            }
            dialogfragment.getActivity().startActivityForResult(intent, 8281);
        } else
        if (i == 1) {
            Intent intent1 = new Intent();
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent1.setType("image/*");
            intent1.setAction("android.intent.action.GET_CONTENT");
            dialogfragment.getActivity().startActivityForResult(intent1, 8282);
        } else
        if (i == -1 + items.size())
        {
            // Stores an empty string as the URL while the default drawable is set on the view
            // directly.
            activity.avatarUrls[0] = "";
            ImageView imageview = (ImageView)activity.findViewById(R.id.avatar);
            imageview.setImageResource(R.drawable.avatar_default_medium_flip);
        } else
        {
            Account account = activity.flipboardManager.user.getAccountForService(((ConfigService)services.get(i - accountOffset)).id);
            activity.avatarUrls[0] = account.userInfo.getProfileImage();
            ImageView imageview1 = (ImageView)activity.findViewById(R.id.avatar);
            Load.createLoader(imageview1.getContext()).circleCrop().load(activity.avatarUrls[0]).into(imageview1);
        }
        activity.log.debug("Item %d clicked", new Object[] {
            Integer.valueOf(i)
        });
    }
}
