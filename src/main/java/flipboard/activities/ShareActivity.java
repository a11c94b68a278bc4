/*
 * Receives content shared from other apps: it reads the intent's text and stream extras, picks a
 * URL or a local image to share, and shows a flip composer in a bottom sheet. A web URL goes to
 * the flipus lookup on an io thread, and its observer turns the result into a preview; a relative
 * local image path is previewed directly; content with neither goes to ComposeActivity with the
 * same extras. showPreview wires listeners so that finishing a flip dismisses the sheet, editing
 * the caption expands it, and dismissing the sheet finishes the activity.
 */
package flipboard.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.flipboard.bottomsheet.ViewTransformer;

import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.gui.FlipUIController;
import flipboard.model.FeedItem;
import flipboard.service.FlapClient;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.HttpUtil;
import flipboard.toolbox.rx.BindTransformer;
import flipboard.usage.UsageHelper;
import flipboard.util.FlipboardUtil;
import flipboard.util.Load;
import flipboard.util.SocialHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareActivity extends FlipboardActivity {
    /**
     * Both views are assigned by ButterKnife.bind in onCreate and cleared again by the generated
     * unbinder.
     */
    View background;

    FLMediaView previewImage;

    /**
     * Origin label passed to usage events and the flip composer; other_app when the intent gives
     * none.
     */
    private String navigatingFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isFinishing()) {
            return;
        }

        final Bundle values = getIntent().getExtras();
        // Without extras nothing is shown, and the activity stays open with no content view.
        if (values == null) {
            return;
        }

        bottomSheetEnabled = true;
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);

        Section section;
        final Uri imageUri;
        String text;

        // The sheet draws no backdrop and has no default transformer; showPreview supplies a
        // transformer only when there is an image.
        bottomSheet.setBackgroundColor(Color.TRANSPARENT);
        bottomSheet.setDefaultViewTransformer(null);

        if (values.containsKey("extra_section_id")) {
            String sectionId = values.getString("extra_section_id");
            // section stays null if the id is not found, and the composer then gets no section.
            section = flipboardManager.user.findSection(sectionId);
        } else {
            section = null;
        }

        navigatingFrom = values.getString("flipboard.extra.navigating.from", "other_app");

        String localImageUrl = null;
        text = values.getString(Intent.EXTRA_TEXT);
        imageUri = (Uri) values.get(Intent.EXTRA_STREAM);
        activityLog.info("User wants to share this text: " + text);
        activityLog.debug("and these are the extras %s", values);

        if (imageUri != null) {
            activityLog.debug("User wants to share this URI: %s", imageUri);
            // The stream URI is resolved to a path or URL; if it cannot be resolved, the shared
            // text is kept as sent.
            String imageUrl = FlipboardUtil.getPathFromUri(imageUri, this);
            if (imageUrl != null) {
                if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
                    // If the image has an http URL, share that URL instead of the text.
                    text = imageUrl;
                } else if (!isInAppDataDir(new File(imageUrl))) {
                    // If the content type is text/plain, try reading it as plain text.
                    final File imageFile = new File(imageUrl);
                    // Reached only for paths outside the app's data directory, so files inside it
                    // are neither read nor shared.
                    String contentType = HttpUtil.getMimeType(imageFile);
                    if (contentType != null && contentType.equalsIgnoreCase("text/plain")) {
                        activityLog.debug("User wants to share a text file, trying to read it: %s", imageUrl);
                        // At most 10000 chars are read; a full buffer marks truncation by
                        // replacing its last char with an ellipsis.
                        char[] cbuf = new char[10000];
                        try {
                            Reader reader = null;
                            try {
                                reader = new BufferedReader(new FileReader(imageFile));
                                if (reader.read(cbuf, 0, 10000) == 10000) {
                                    cbuf[9999] = 0x2026; //Unicode ellipsis
                                }
                            } finally {
                                if (reader != null) {
                                    reader.close();
                                }
                            }
                        } catch (IOException ex) {
                            // A read failure is logged, and whatever the buffer holds is still
                            // used as the text.
                            Logger.getLogger(ComposeActivity.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        text = new String(cbuf);
                    } else {
                        activityLog.debug("User wants to share this image: %s", imageUrl);
                        // Any non-text file outside the data directory is treated as an image to
                        // share.
                        localImageUrl = imageUrl;
                    }
                }
            }
        }

        String url = null;
        if (text != null) {
            // Only one URL is used, the first the returned set yields.
            Set<String> urls = AndroidUtil.findUrls(text, 0);
            if (urls.size() > 0) {
                url = urls.iterator().next();
            }
        }

        if (url != null || localImageUrl != null) {
            // Both the URL and the local-image paths need a connection; offline, an error toast is
            // shown and the activity finishes.
            if (SocialHelper.isOnline()) {
                if (url != null) {
                    FlapClient.getClient().flipus(url)
                            .subscribeOn(Schedulers.io())
                            .map(new ShareActivity$2(this))
                            .compose(BindTransformer.bindActivity(this))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ShareActivity$1(this, section));
                } else if (Uri.parse(localImageUrl).isRelative()) {
                    // Only a relative URI, one with no scheme such as a plain file path, is
                    // previewed locally; a local path with a scheme falls through to the error
                    // below.
                    FeedItem feedItem = new FeedItem();
                    feedItem.sourceURL = localImageUrl;
                    feedItem.type = "image";
                    showPreview(section, feedItem, null);
                } else {
                    getToast().show(R.drawable.status_icon_cancel, getString(R.string.compose_error_message));
                    finish();
                }
            } else {
                getToast().show(R.drawable.status_icon_cancel, getString(R.string.compose_error_message));
                finish();
            }
        } else {
            // No URL and no image: the extras go unchanged to the compose screen, and this
            // activity closes.
            Intent intent = new Intent(this, ComposeActivity.class);
            intent.putExtras(values);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Without a source URL this only shows an error toast and leaves the activity open with no
     * sheet.
     */
    final void showPreview(Section section, FeedItem item, String imageUrl) {
        if (item.getSourceURL() != null) {
            ViewTransformer transformer = null;
            if (imageUrl != null) {
                // With an image, the dimmed background starts fully transparent and a custom sheet
                // transformer is built; otherwise the sheet is shown with a null transformer.
                background.setAlpha(0.0f);
                background.setBackgroundColor(getResources().getColor(R.color.black_38));
                Load.createLoader(this).load(imageUrl).into(previewImage);
                transformer = new ShareActivity$3(this);
            }

            UsageHelper.createShareEvent(navigatingFrom).submit();

            FlipUIController flipper = new FlipUIController(this, section, item, navigatingFrom, new ShareActivity$4(this));

            flipper.captionListener = new ShareActivity$5(this);

            bottomSheet.addOnSheetStateChangeListener(new ShareActivity$6(this));

            // Posting defers showing the sheet until the layout's message queue runs, after the
            // listeners above are registered.
            bottomSheet.post(new ShareActivity$7(this, flipper, transformer));
        } else {
            getToast().show(R.drawable.status_icon_cancel, getString(R.string.compose_error_message));
        }
    }

    /**
     * Canonical paths resolve symlinks and dot segments before comparing; with dataDir
     * /data/data/app, /data/data/app/files/x matches but /data/data/app2/x does not, because of
     * the appended separator. If either path cannot be resolved, the file counts as inside, so it
     * is neither read nor shared.
     */
    private boolean isInAppDataDir(File file) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    @Override
    public final String getScreenName() {
        return "share";
    }
}
