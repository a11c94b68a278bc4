/*
 * Builds the audio player's notification, with custom collapsed and expanded layouts showing
 * artwork, song title and album, and buttons that send actions to MediaPlayerService.
 * buildNotification loads the song artwork, falling back to a bundled default when there is no URL
 * or the load fails. In the map step it sets up the builder, makes one service PendingIntent per
 * button, and fills both RemoteViews identically. isPlaying selects the play/pause icon, action
 * and content description, while showTicker decides whether ticker text is set. The small scaled
 * artwork is also kept in the public artwork field.
 */
package flipboard.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import flipboard.activities.AudioPlayerActivity;
import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.service.audio.MediaPlayerService;
import flipboard.service.audio.Song;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.Format;
import flipboard.util.Load;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * Notification with playback controls for the audio player.
 */
public class MediaPlayerNotification extends FLNotification {

    boolean isPlaying;
    Song song;
    boolean showTicker;
    /**
     * Replaced on each build with the smallSize copy shown in the collapsed layout; null until a
     * build has emitted.
     */
    public Bitmap artwork;

    public MediaPlayerNotification(boolean showTicker, Song song, boolean isPlaying) {
        // The fixed id 3 means each newly shown player notification replaces the previous one
        // instead of stacking.
        super(3);
        this.showTicker = showTicker;
        this.song = song;
        this.isPlaying = isPlaying;
    }

    @Override
    protected final Observable<Notification> buildNotification(final Context context) {
        final Resources resources = context.getResources();
        log.debug("buildAndStartNOtification running on UI Thread ? %s", FlipboardManager.instance != null ? FlipboardManager.instance.isOnUiThread() : null);

        // creates an intent for the AudioPlayerActivity, wrap it in a pendingintent and pass for the Notificationbuilder
        Intent intent = new Intent(context, AudioPlayerActivity.class);
        intent.putExtra("extra_notification_id", this.notificationId);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent for this activity and request code
        // 0, so a tap always carries the current extras.
        final PendingIntent activity = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // For album "Live" and title "Intro" the text is "Live - Intro"; with no album it is the
        // title alone.
        final String text = song.album != null ? song.album + " - " + song.title : song.title;

        // Pixel sizes for the collapsed (smallSize) and expanded (largeSize) artwork; the image is
        // loaded at the larger size and scaled down for the collapsed view.
        final int smallSize = AndroidUtil.dpToPx(context, 70);
        final int largeSize = AndroidUtil.dpToPx(context, 125);

        Observable<Bitmap> loadImageObservable;
        if (song.imageUrl != null) {
            // On a timeout after 5 seconds or any load error the default artwork is decoded
            // instead, so the map step gets that fallback rather than null.
            loadImageObservable = Load.createLoader(context).load(song.imageUrl)
                    .asBitmap(largeSize, largeSize)
                    .timeout(5L, TimeUnit.SECONDS)
                    .onErrorReturn(new Func1<Throwable, Bitmap>() {
                        @Override
                        public Bitmap call(Throwable throwable) {
                            // fall back to the placeholder artwork
                            return BitmapFactory.decodeResource(resources, R.drawable.media_player_default_artwork);
                        }
                    });
        } else {
            loadImageObservable = Observable.just(BitmapFactory.decodeResource(resources, R.drawable.media_player_default_artwork));
        }
        return loadImageObservable.map(new Func1() {
            @Override
            public Object call(Object notImage) {
                Bitmap image = (Bitmap) notImage;
                builder.setContentIntent(activity);
                builder.setSmallIcon(R.drawable.ic_notification);
                builder.setColor(resources.getColor(R.color.brand_accent));
                builder.setWhen(System.currentTimeMillis());
                // Without showTicker no ticker text is set, so a rebuilt notification can update
                // quietly.
                if (showTicker) {
                    builder.setTicker(text);
                }

                // With description "Notes" the expanded text is "Live - Intro", a blank line, then
                // "Notes"; a null or empty description leaves just the text.
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
                bigTextStyle.bigText(song.description != null && song.description.length() > 0 ? Format.format("%s\n\n%s", text, song.description) : text);

                // Each button gets its own service intent with a distinct audio_action extra and a
                // distinct request code. PendingIntent matching ignores extras, so sharing a
                // request code would merge them into one.
                Intent pauseIntent = new Intent(context, MediaPlayerService.class);
                pauseIntent.putExtra("audio_action", 1001);
                PendingIntent pausePendingIntent = PendingIntent.getService(context, 62234, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Intent playIntent = new Intent(context, MediaPlayerService.class);
                playIntent.putExtra("audio_action", 1004);
                PendingIntent playPendingIntent = PendingIntent.getService(context, 62237, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Intent backwardIntent = new Intent(context, MediaPlayerService.class);
                backwardIntent.putExtra("audio_action", 1002);
                PendingIntent backwardPendingIntent = PendingIntent.getService(context, 62235, backwardIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Intent closeIntent = new Intent(context, MediaPlayerService.class);
                closeIntent.putExtra("audio_action", 1003);
                PendingIntent closePendingIntent = PendingIntent.getService(context, 62236, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Intent homeIntent = new Intent(context, MediaPlayerService.class);
                homeIntent.putExtra("audio_action", 1005);
                PendingIntent homePendingIntent = PendingIntent.getService(context, 62238, homeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Intent forwardIntent = new Intent(context, MediaPlayerService.class);
                forwardIntent.putExtra("audio_action", 1006);
                PendingIntent forwardPendingIntent = PendingIntent.getService(context, 62239, forwardIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.notification_media_player);
                RemoteViews expandedViews = new RemoteViews(context.getPackageName(), R.layout.notification_media_player_expanded);

                // createScaledBitmap with filter false scales without smoothing; both copies are
                // made from the same loaded image.
                artwork = Bitmap.createScaledBitmap(image, smallSize, smallSize, false);
                view.setImageViewBitmap(R.id.image, artwork);
                // image now points to the largeSize copy for the expanded layout; the loaded
                // original is not used after this.
                image = Bitmap.createScaledBitmap(image, largeSize, largeSize, false);
                expandedViews.setImageViewBitmap(R.id.image, image);
                if (Build.VERSION.SDK_INT < 21) {
                    // tint the button icon white on older platforms
                    expandedViews.setInt(R.id.media_player_forward, "setColorFilter", Color.WHITE);
                }

                // The same text, click actions and play/pause state go into both layouts so
                // collapsed and expanded stay in step; a null title or album shows as an empty
                // string.
                RemoteViews[] views = {view, expandedViews};
                for (RemoteViews v : views) {
                    v.setTextViewText(R.id.title, song.title != null ? song.title : "");
                    v.setTextViewText(R.id.media_player_album, song.album != null ? song.album : "");

                    v.setOnClickPendingIntent(R.id.media_player_home, homePendingIntent);
                    v.setOnClickPendingIntent(R.id.media_player_close, closePendingIntent);
                    // While playing the button shows the pause icon and sends the pause action;
                    // otherwise it shows play and sends play.
                    v.setOnClickPendingIntent(R.id.media_player_play_pause, isPlaying ? pausePendingIntent : playPendingIntent);
                    v.setImageViewResource(R.id.media_player_play_pause, isPlaying ? R.drawable.notification_pause : R.drawable.notification_play);
                    v.setOnClickPendingIntent(R.id.media_player_backward, backwardPendingIntent);
                    v.setOnClickPendingIntent(R.id.media_player_forward, forwardPendingIntent);

                    // RemoteViews.setContentDescription needs API 15, so older versions set it by
                    // calling the view's setContentDescription through setCharSequence.
                    if (Build.VERSION.SDK_INT > 14) {
                        v.setContentDescription(R.id.media_player_play_pause, context.getString(isPlaying ? R.string.media_pause : R.string.media_play));
                    } else {
                        v.setCharSequence(R.id.media_player_play_pause, "setContentDescription",
                                context.getString(isPlaying ? R.string.media_pause : R.string.media_play));
                    }
                }

                // The collapsed layout becomes the notification's standard content.
                builder.setContent(view);
                Notification notification = builder.build();
                // bigContentView exists only from Jelly Bean, so older devices show only the
                // collapsed layout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    notification.bigContentView = expandedViews;
                }
                return notification;
            }
        });
    }
}
