/*
 * Lets the user pick an avatar and keeps the chosen image URL in a one-element array shared with
 * the helper classes. choosePicture builds the source dialog, whose listener either sets a URL
 * directly or starts a camera or gallery request. onActivityResult then loads the returned image
 * as a bitmap, which ChooseAvatarActivity$1 uploads and ChooseAvatarActivity$2 stores as the new
 * URL. The array survives configuration changes through the retained instance, and the pending
 * camera URI is kept in the saved state bundle.
 */
package flipboard.activities;

import flipboard.app.R;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;

import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.model.ConfigService;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.Format;
import flipboard.util.Load;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

public abstract class ChooseAvatarActivity extends FlipboardActivity {

    Log log = Log.getLogger("avatar chooser");

    /**
     * The avatar image URLs. We use an array so we can pass through onRetainCustomNonConfigurationInstance.
     */
    protected String[] avatarUrls;

    /**
     * Output URI of the latest camera request, read back when the camera result carries no data.
     */
    Uri pendingImageUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            pendingImageUri = savedInstanceState.getParcelable("pendingImageUri");
        }
        // A retained array is reused as is, so a choice made before a configuration change is kept
        // instead of being reset to the profile image.
        avatarUrls = (String[]) getLastCustomNonConfigurationInstance();
        if (avatarUrls == null) {
            // Initialize the urls based on the flipboard profile URL
            avatarUrls = new String[1];
            Account account = FlipboardManager.instance.user.getAccountForService("flipboard");
            if (account != null) {
                // Without a flipboard account, the slot stays null until the user picks something.
                avatarUrls[0] = account.userInfo.getProfileImage();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so the view reflects the current slot after the activity is stopped
        // or recreated.
        loadAvatarImage();
    }

    public void choosePicture(View v) {
        log.info("choose image");
        List<String> items = new ArrayList<>();             // Titles of items in the dialog
        List<Object> imageMedia = new ArrayList<>();        // Images of items in the dialog (urls and int resources)

        items.add(getString(R.string.select_image_from_camera));
        imageMedia.add(R.drawable.gallery_btn_camera_normal);

        items.add(getString(R.string.select_image_from_gallery));
        imageMedia.add(R.drawable.ic_menu_gallery);

        // Two fixed rows come before the accounts, so this is 2; ChooseAvatarActivity$5 subtracts
        // it to index avatarAccounts.
        int accountOffset = items.size();
        List<ConfigService> avatarAccounts = new ArrayList<>();
        {
            List<ConfigService> candidateAccounts = flipboardManager.getConfigServices();
            for (ConfigService service : candidateAccounts) {
                Account account = flipboardManager.user.getAccountForService(service.id);
                // Skips services with no linked account or no profile picture, and skips the
                // flipboard service itself by a case-insensitive name match.
                if (account != null && account.userInfo.getProfileImage() != null && !"flipboard".equalsIgnoreCase(service.getName())) {
                    avatarAccounts.add(service);
                }
            }
        }
        for (ConfigService service : avatarAccounts) {
            Account account = flipboardManager.user.getAccountForService(service.id);
            log.debug("Adding image %s for service %s", account.userInfo.getProfileImage(), service.getName());
            // The row title is the service name followed by the account name in parentheses.
            items.add(Format.format("%s (%s)", service.getName(), account.getName()));
            imageMedia.add(account.userInfo.getProfileImage());
        }

        // The default row must stay last, because the listener identifies it as the final index.
        items.add(getString(R.string.select_image_use_default));
        imageMedia.add(R.drawable.ic_default_avatar);

        FLAlertDialogFragment fragment = new FLAlertDialogFragment();
        fragment.setTitle(R.string.title_use_account_picture);
        fragment.adapter = new ChooseAvatarActivity$4(this, items, imageMedia);
        fragment.listener = new ChooseAvatarActivity$5(this, items, avatarAccounts, accountOffset);
        fragment.show(getSupportFragmentManager(), "source");
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return avatarUrls;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("pendingImageUri", pendingImageUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 8281: camera capture, 8282: gallery pick
        if (resultCode == RESULT_OK && (requestCode == 8281 || requestCode == 8282)) {
            Uri uri;
            // Gallery picks return the chosen item's URI in data. Camera captures written to the
            // output URI may not, so the pending URI is used instead.
            if (data != null && data.getData() != null) {
                uri = data.getData();
            } else {
                // Without result data, use the uri that was sent with the camera request
                uri = pendingImageUri;
            }
            if (uri != null) {
                // The image is decoded at 256 by 256 pixels and delivered on a computation thread,
                // where ChooseAvatarActivity$1 compresses and uploads it.
                Observable<Bitmap> observable = Load.createLoader(this).load(uri.toString()).asBitmap(256, 256).observeOn(Schedulers.computation());
                observable.subscribe(new ChooseAvatarActivity$1(this));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (FlipboardManager.instance.optionsMenuEnabled) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.chooseavatar, menu);
        }
        // Returns true even when the options menu is disabled and nothing is inflated.
        return true;
    }

    final void loadAvatarImage() {
        // Does nothing if the layout has no avatar view; the placeholder shows until the URL
        // loads.
        ImageView gifIndicator = (ImageView) findViewById(R.id.avatar);
        if (gifIndicator != null) {
            Load.createLoader(gifIndicator.getContext())
                    .circleCrop()
                    .placeholder(R.drawable.avatar_default_medium_flip)
                    .load(avatarUrls[0])
                    .into(gifIndicator);
        }
    }
}
