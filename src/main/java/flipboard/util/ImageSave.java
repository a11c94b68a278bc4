/*
 * Saves a feed item's largest image into the public Downloads directory and reports the result.
 * saveImage first asks for write-storage permission and calls doSaveImage only on a grant.
 * doSaveImage logs a usage event, shows a progress dialog, streams the download into a uniquely
 * named file and registers that file with the media provider. On the main thread it then posts a
 * notification with view and share actions and a preview cropped by cropToSquare, dismisses the
 * dialog and shows a toast. A failure instead opens a retry dialog that runs doSaveImage again
 * with the same arguments.
 */
package flipboard.util;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.NotificationCompat;

import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.dialog.FLDialogFragment;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.toolbox.rx.ObserverAdapter;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;
import flipboard.usage.FlipboardUsageManager;

import java.io.File;
import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import okio.Okio;
import okio.Sink;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class ImageSave {

    /**
     * Shared logger that Log.getLogger creates disabled, so its info call below records nothing
     * until the "imageSave" logger is switched on.
     */
    public static Log log = Log.getLogger("imageSave");

    public static void saveImage(final FlipboardActivity activity, final FeedItem item, final Section section) {
        // A denied permission ends the attempt with a failure toast, and no download starts.
        activity.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new ObserverAdapter<Boolean>() {
            @Override
            public void onNext(Boolean granted) {
                if (granted) {
                    doSaveImage(activity, item, section);
                } else {
                    activity.getToast().show(R.drawable.toast_x, activity.getString(R.string.download_failed_title));
                }
            }
        });
    }

    /**
     * Also reached from the retry dialog's positive button; each run repeats the usage event, the
     * progress dialog and the whole download.
     */
    static void doSaveImage(final FlipboardActivity activity, final FeedItem item, final Section section) {
        // An item that cannot be saved is only counted as an unwanted usage event; no dialog or
        // toast appears.
        if (!item.canSaveImage()) {
            FlipboardUsageManager.logEvent(EventAction.unwanted, "try_save_invalid_image");
            return;
        }

        UsageEvent event = UsageEvent.create(EventAction.save_image, EventCategory.general);
        if (section != null) {
            event.set(CommonEventData.section_id, section.tocSection.remoteid);
        }
        if (item != null) {
            event
                    .set(CommonEventData.item_id, item.id)
                    .set(CommonEventData.item_type, item.type)
                    .set(CommonEventData.url, item.sourceURL)
                    .set(CommonEventData.display_style, item.getDisplayStyle());
        }
        event.submit();

        // This URL feeds the download and also supplies the file name inside map below.
        final String largestUrl = item.getLargestUrl();
        assert largestUrl != null;
        final FLProgressDialogFragment dialogFragment = new FLProgressDialogFragment();
        dialogFragment.setMessage(R.string.saving_image);
        dialogFragment.showCloseButton = true;
        dialogFragment.setCancelOnTouchOutside(false);
        // The progress dialog is shown only while the activity is resumed; later steps look it up
        // by the "saving_image" tag and cope when it is absent.
        if (activity.isResumed()) {
            dialogFragment.show(activity.getSupportFragmentManager(), "saving_image");
        }

        // The response body flows into map, which writes the file and returns it; the File then
        // moves to the main thread for the notification and finally reaches the subscriber.
        Download.requestBody(largestUrl, Load.getImageDownloadClient())
                .map(new Func1<ResponseBody, File>() {
                    @Override
                    public File call(ResponseBody body) {
                        File file;
                        try {
                            File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            // The boolean result of mkdirs is ignored; if the directory is still
                            // missing, createNewFile throws an IOException, which reaches the
                            // catch below.
                            downloads.mkdirs();
                            HttpUrl url = HttpUrl.parse(largestUrl);
                            String fileName = new File(url.pathSegments().get(url.pathSize() - 1)).getName();
                            file = new File(downloads, fileName);
                            // On a name clash the current time in milliseconds goes before the
                            // extension, so "photo.jpg" becomes "photo-<millis>.jpg"; a name with
                            // no dot, or whose last dot is its first character such as ".png",
                            // gets the suffix at the end.
                            if (file.exists()) {
                                int lastDotIndex = fileName.lastIndexOf('.');
                                if (lastDotIndex > 0) {
                                    String extensionlessName = fileName.substring(0, lastDotIndex);
                                    String extension = fileName.substring(lastDotIndex);
                                    fileName = extensionlessName + '-' + System.currentTimeMillis() + extension;
                                } else {
                                    fileName = fileName + '-' + System.currentTimeMillis();
                                }
                                file = new File(downloads, fileName);
                            }
                            file.createNewFile();
                            Sink sink = Okio.sink(file);
                            try {
                                // readAll copies the whole body into the file, and the finally
                                // block closes the sink even when the copy fails.
                                body.source().readAll(sink);
                            } finally {
                                sink.close();
                            }

                            // Registers the file in the media provider's external images table;
                            // title and display name come from the item title, and the MIME type
                            // from the response when it has one.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.ImageColumns.TITLE, ItemDisplayUtil.getItemTitle(item));
                            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, ItemDisplayUtil.getItemTitle(item));
                            values.put(MediaStore.Images.ImageColumns.DESCRIPTION, item.description);
                            if (body.contentType() != null) {
                                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, body.contentType().toString());
                            }
                            File parent = file.getParentFile();
                            String path = parent.getAbsolutePath().toLowerCase();
                            String name = parent.getName().toLowerCase();
                            // The bucket ID is the hash of the lowercased parent path and the
                            // bucket name is the lowercased folder name, which groups the image
                            // under Downloads; "_data" holds the absolute file path.
                            values.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
                            values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
                            values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
                            values.put("_data", file.getAbsolutePath());
                            FlipboardApplication.instance.getContentResolver()
                                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                            log.info("Image saved to %s", file.getAbsoluteFile());

                        } catch (IOException e) {
                            Log.mainLog.warn("%-e", e);
                            // Wrapping the IOException in a RuntimeException lets RxJava deliver
                            // it to onError below, which offers a retry.
                            throw new RuntimeException(e);
                        } finally {
                            // The body is closed on every path; a close failure is only logged, so
                            // it cannot replace the returned file or the original error.
                            try {
                                body.close();
                            } catch (Exception e) {
                                Log.mainLog.warn("%-e", e);
                            }
                        }
                        return file;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<File>() {
                    @Override
                    public void call(File file) {
                        // The same file URI serves as the view intent's data and the share
                        // intent's stream.
                        Uri uri = Uri.fromFile(file);

                        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                        viewIntent.setDataAndType(uri, "image/*");
                        // Both PendingIntents use request code 0; the share one updates its extras.
                        // They stay distinct only because their intent actions differ.
                        PendingIntent viewPendingIntent = PendingIntent.getActivity(activity, 0, viewIntent, 0);

                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        PendingIntent sharePendingIntent = PendingIntent.getActivity(activity, 0, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        // Decoded at a power-of-two fraction of its size, so that its longer side
                        // is at most the screen width: a full-size photo is too large for the
                        // notification.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
                        options.inSampleSize = 1;
                        // Example: a 4000x3000 image on a 1080-pixel-wide screen gives 4000/1 and
                        // 4000/2, both above 1080, then 4000/4 = 1000, which is not, so
                        // inSampleSize is 4 and the image decodes at about 1000x750.
                        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > screenWidth) {
                            options.inSampleSize *= 2;
                        }
                        options.inJustDecodeBounds = false;
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                        // Posted under a fixed ID, so each new save replaces the previous
                        // notification instead of adding another.
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity)
                                .setContentIntent(viewPendingIntent)
                                .setAutoCancel(true)
                                .setContentTitle(activity.getString(R.string.image_saved))
                                .addAction(R.drawable.share_notification_icon,
                                        activity.getString(R.string.share_image_saved),
                                        sharePendingIntent)
                                .setSmallIcon(R.drawable.ic_stat_srn)
                                .setColor(activity.getResources().getColor(R.color.red_primary));
                        // If decoding fails the bitmap is null, and the notification shows only
                        // its title, action and icons.
                        if (bitmap != null) {
                            builder.setStyle(new NotificationCompat.BigPictureStyle()
                                    .bigLargeIcon(cropToSquare(bitmap))
                                    .bigPicture(bitmap));
                        }

                        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                                .notify(522592, builder.build());
                    }
                })
                .subscribe(new ObserverAdapter<File>() {
                    @Override
                    public void onNext(File file) {
                        // The progress dialog is dismissed only while the activity is resumed, but
                        // the success toast is shown either way.
                        if (activity.isResumed()) {
                            DialogFragment dialogFragment = (DialogFragment) activity.getSupportFragmentManager()
                                    .findFragmentByTag("saving_image");
                            if (dialogFragment != null) {
                                dialogFragment.dismiss();
                            }
                        }
                        activity.getToast().show(R.drawable.toast_check, activity.getString(R.string.image_saved));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Nothing is shown on failure unless the activity is resumed; then the
                        // progress dialog gives way to an alert whose positive button restarts
                        // doSaveImage with the same item and section.
                        if (activity.isResumed()) {
                            FLDialogFragment dialogFragment = (FLDialogFragment) activity.getSupportFragmentManager()
                                    .findFragmentByTag("saving_image");
                            if (dialogFragment != null) {
                                dialogFragment.dismiss();
                            }
                            FLAlertDialogFragment alertDialogFragment = new FLAlertDialogFragment();
                            alertDialogFragment.setTitle(R.string.download_failed_title);
                            alertDialogFragment.setCancelOnTouchOutside(false);
                            alertDialogFragment.setPositiveButton(R.string.retry_download);
                            alertDialogFragment.setNegativeButton(R.string.cancel);
                            alertDialogFragment.listener = new FLDialogAdapter() {
                                @Override
                                public void onPositiveClick(DialogFragment dialog) {
                                    doSaveImage(activity, item, section);
                                }
                            };
                            alertDialogFragment.show(activity.getSupportFragmentManager(), "save_failed");
                        }
                    }
                });
    }

    /**
     * Cuts the centred square out of the bitmap and scales it to 512 pixels a side when it is
     * larger. Example: 1000x750 gives a side of 750 at x offset (1000-750)/2 = 125; since 750 >
     * 512, the matrix scales by 512/750 and the result is 512x512. A square of 512 or less is
     * cropped with a null matrix, so it keeps its size.
     */
    static Bitmap cropToSquare(Bitmap bitmap) {
        Matrix matrix = null;
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        int newWidth;
        int newHeight;
        int x = 0;
        int y = 0;
        if (width > height) {
            newWidth = newHeight = height;
            x = (width - height) / 2;
        } else {
            newHeight = newWidth = width;
            y = (height - width) / 2;
        }

        if (newWidth > 512) {
            float ratio = 512f / (float) newWidth;
            matrix = new Matrix();
            matrix.setScale(ratio, ratio);
        }
        return Bitmap.createBitmap(bitmap, x, y, newWidth, newHeight, matrix, true);
    }
}
