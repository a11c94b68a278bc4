package flipboard.activities;

import static flipboard.app.Host.toastText;
import static flipboard.app.Host.idleUntil;
import static flipboard.app.Host.openSection;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.flipboard.bottomsheet.commons.IntentPickerSheetView;
import flap.server.FlapServer;
import flap.server.ServerState;
import flipboard.app.Host;
import flipboard.app.R;
import flipboard.app.flipping.FlipTransitionViews;
import flipboard.gui.RoadBlock;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.gui.item.DetailView;
import flipboard.gui.section.ItemActionBar;
import flipboard.gui.section.SectionFragment;
import flipboard.gui.section.item.AudioView;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.audio.FLAudioManager;
import flipboard.service.audio.MediaPlayerService;
import flipboard.util.ActivityUtil;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Reading items in detail, full-screen images, video, audio, and the ad server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReadingJobsTest {
    private FlapServer server;
    private Application app;

    @Before
    public void startApp() throws Exception {
        server = Host.startApp();
        app = RuntimeEnvironment.getApplication();
        Host.sendConnectivity();
        idleUntil(() -> false, 3000);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A new item of the technology topic on the server stand-in; the caller holds its state's lock. */
    private ServerState.ItemRec addTechnologyItem(String id, String type, String title, String color, String url) {
        ServerState.ItemRec item = new ServerState.ItemRec();
        item.id = id;
        item.type = type;
        item.title = title;
        item.imageColor = color;
        item.dateCreated = 1490000100;
        item.sections.add("flipboard/topic/technology");
        item.url = url;
        server.state().items.add(item);
        return item;
    }

    /** Starts the activity an intent names, as Android would. */
    private static Activity start(Intent intent) {
        return controller(intent).setup().get();
    }

    /** Creates the activity: one that finishes in onCreate goes no further, as on Android. */
    private static Activity create(Intent intent) {
        return controller(intent).create().get();
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> controller(Intent intent) {
        try {
            Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The view of a page that shows the item with the given id. */
    private static View tileOf(View view, String itemId) {
        if (view.getTag() instanceof FeedItem && itemId.equals(((FeedItem) view.getTag()).id) && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tileOf(((ViewGroup) view).getChildAt(i), itemId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A slow drag upwards across the flipper (portrait pages flip vertically): the next page. */
    private static void flipForward(FlipTransitionViews views) {
        float x = views.getWidth() / 2f;
        float height = views.getHeight();
        long down = SystemClock.uptimeMillis();
        views.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, height * 0.9f, 0));
        for (int step = 1; step <= 10; step++) {
            views.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 100, MotionEvent.ACTION_MOVE, x, height * (0.9f - 0.08f * step), 0));
        }
        views.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, x, height * 0.1f, 0));
        idle();
    }

    private static String shownItem(FlipTransitionViews views) {
        return ((DetailView) views.getCurrentView().getChild()).getItem().id;
    }

    @Test
    public void readsAnItemAndFlipsToTheNext() throws Exception {
        // no section and a single extra: nothing to show, the screen closes
        Intent bare = new Intent(app, DetailActivity.class).putExtra("source", "test");
        assertTrue(create(bare).isFinishing());

        synchronized (server.state()) {
            ServerState.ItemRec paid = new ServerState.ItemRec();
            paid.id = "item-paid";
            paid.title = "For members";
            paid.dateCreated = 1480000000;
            paid.sections.add("flipboard/topic/technology");
            paid.meteringEnabled = true;
            paid.contentService = "flipboard";
            server.state().items.add(paid);
        }
        FlipboardManager.instance.sharedPreferences.edit().putBoolean("detail_to_detail_on_phone", true).apply();
        SectionFragment fragment = openSection("flipboard/topic/technology", "Technology");
        View tile = tileOf(fragment.flipViews.getCurrentView(), "item-1");
        tile.performClick();
        DetailActivity detail = (DetailActivity) start(shadowOf(fragment.getActivity()).getNextStartedActivity());
        // the neighbouring items are added 300 ms after the first page
        idle();
        // the item's activity fetched for the detail screen reaches the tile's action bar, down to its comment line
        String comment = app.getString(R.string.comment_count_fallback);
        // (a small cell hides its action bar, whose lines are set all the same)
        ItemActionBar bar = Host.find(tile, ItemActionBar.class);
        assertTrue(idleUntil(() -> {
            List<String> lines = new ArrayList<>();
            for (int i = 0; i < bar.getChildCount(); i++) {
                Host.texts(bar.getChildAt(i), lines);
            }
            return lines.contains(comment);
        }, 10000));
        assertEquals(2, detail.flipViews.getNumberOfPages());
        assertEquals("item-1", shownItem(detail.flipViews));
        flipForward(detail.flipViews);
        assertEquals("item-2", shownItem(detail.flipViews));
        // the toolbar's Share opens the share sheet over the item
        FLToolbar toolbar = (FLToolbar) detail.flipViews.getCurrentView().getChild().findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_share, 0));
        idleUntil(() -> Host.find(detail.bottomSheet, IntentPickerSheetView.class) != null, 3000);
        assertTrue(detail.bottomSheet.isSheetShowing());

        // a metered item the user has no access to: the paywall instead of the article
        ActivityUtil.openFeedItem(fragment.getActivity(), fragment.section.findItem("item-paid"), fragment.section, "test");
        Activity paywalled = start(shadowOf(fragment.getActivity()).getNextStartedActivity());
        View content = ((FlipboardActivity) paywalled).getContentView();
        assertTrue(String.valueOf(content), content instanceof RoadBlock);
    }

    @Test
    public void showsAnImageFullScreenAndAsksBeforeSaving() throws Exception {
        String url = server.baseUrl() + "/images/3a7bd5.png";
        // without the image address, or without the rectangle it grows from, the viewer closes
        assertTrue(create(new Intent(app, ImagePopupActivity.class).putExtra("extra_image_rect", new Rect(0, 100, 320, 300))).isFinishing());
        assertTrue(create(new Intent(app, ImagePopupActivity.class).putExtra("extra_image_url", url)).isFinishing());

        ImagePopupActivity popup = (ImagePopupActivity) start(new Intent(app, ImagePopupActivity.class)
                .putExtra("extra_image_url", url).putExtra("extra_image_rect", new Rect(0, 100, 320, 300)));
        idleUntil(() -> popup.popupContainer != null && popup.popupContainer.loaded, 3000);
        assertTrue(popup.popupContainer.loaded);

        // the save button asks for storage; refused, it fails with a toast
        View download = popup.findViewById(R.id.image_viewer_download);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(popup).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        popup.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.download_failed_title), toastText());

        // granted, a later tap writes the image to Downloads and registers it with the media store
        MediaRows media = Robolectric.setupContentProvider(MediaRows.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(Looper.getMainLooper()).idle();
        download.performClick();
        assertTrue(idleUntil(() -> app.getString(R.string.image_saved).equals(toastText()), 10000));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "3a7bd5.png");
        assertEquals(1, media.rows.size());
        assertEquals(saved.getAbsolutePath(), media.rows.get(0).getAsString("_data"));
        assertEquals("image/png", media.rows.get(0).getAsString(MediaStore.Images.ImageColumns.MIME_TYPE));
        assertEquals(saved.length(), (long) media.rows.get(0).getAsLong(MediaStore.Images.ImageColumns.SIZE));
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));

        // a large photo is shown in the saved-image notification scaled down to the screen's width
        BufferedImage photo = new BufferedImage(2400, 1600, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(photo, "png", png);
        synchronized (server.state()) {
            server.state().uploads.put("/images/uploads/photo", new ServerState.Upload("image/png", png.toByteArray()));
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.cancelAll();
        ImagePopupActivity large = (ImagePopupActivity) start(new Intent(app, ImagePopupActivity.class)
                .putExtra("extra_image_url", server.baseUrl() + "/images/uploads/photo").putExtra("extra_image_rect", new Rect(0, 100, 320, 300)));
        idleUntil(() -> large.popupContainer != null && large.popupContainer.loaded, 5000);
        large.findViewById(R.id.image_viewer_download).performClick();
        assertTrue(idleUntil(() -> shadowOf(notifications).getNotification(522592) != null, 10000));
        Bitmap picture = shadowOf(notifications).getNotification(522592).extras.getParcelable(Notification.EXTRA_PICTURE);
        assertTrue(picture.getWidth() + " px", picture.getWidth() <= app.getResources().getDisplayMetrics().widthPixels);
    }

    /**
     * The device's media store, as far as the app uses it: it keeps the rows inserted. (Robolectric's
     * own stand-in refuses every insert that names a _data path.)
     */
    public static class MediaRows extends ContentProvider {
        final List<ContentValues> rows = new CopyOnWriteArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(new ContentValues(values));
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void playsAVideoInThePlayerOrTheYouTubeApp() throws Exception {
        String clip = server.baseUrl() + "/watch?v=clip-7";
        synchronized (server.state()) {
            addTechnologyItem("item-video", "video", "How a fold is made", "e63946", clip).videoService = "youtube";
        }
        SectionFragment fragment = openSection("flipboard/topic/technology", "Technology");
        // a video tile plays the video at once
        tileOf(fragment.flipViews.getCurrentView(), "item-video").performClick();
        Intent player = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("flvideo://video/" + clip, String.valueOf(player.getParcelableExtra("uri")));

        // on the video's page, without a YouTube app the tap falls back to the player too
        ActivityUtil.openFeedItem(fragment.getActivity(), fragment.section.findItem("item-video"), fragment.section, "test");
        Activity detail = start(shadowOf(fragment.getActivity()).getNextStartedActivity());
        View overlay = detail.findViewById(R.id.video_detail_overlay);
        overlay.performClick();
        assertEquals(VideoActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // with a YouTube app installed, the YouTube player screen opens for the video id
        Intent youTube = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.youtube";
        info.activityInfo.name = "Player";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(youTube, info);
        overlay.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(YouTubePlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("clip-7", intent.getStringExtra("youtube_video_id"));
    }

    @Test
    public void playsAudioAndStopsWhenTappedWhileBuffering() throws Exception {
        String song = server.baseUrl() + "/audio/evening.mp3";
        synchronized (server.state()) {
            addTechnologyItem("item-audio", "audio", "An evening of radio", "8338ec", song).duration = 180;
        }
        // the platform's side: the stream prepares in a second, the service binds as Android binds it
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(180_000, 1000));
        MediaPlayerService service = Robolectric.setupService(MediaPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MediaPlayerService.class),
                new ComponentName(app, MediaPlayerService.class), service.onBind(null));

        SectionFragment fragment = openSection("flipboard/topic/technology", "Technology");
        AudioView audioView = audioViewIn(fragment.flipViews.getCurrentView());
        ImageView play = audioView.playOverlay;
        play.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FLAudioManager.instance.isBuffering());
        assertEquals(R.drawable.ic_video_loading, shadowOf(play.getDrawable()).getCreatedFromResId());

        // a tap while buffering stops
        play.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FLAudioManager.instance.hasActiveAudio());
        assertEquals(R.drawable.audio_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        // played again: once prepared it plays, with its notification
        play.performClick();
        idle();
        assertTrue(FLAudioManager.instance.isPlaying());
        assertEquals(R.drawable.audio_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the notification shows once its artwork has loaded
        idleUntil(() -> shadowOf(notifications).getNotification(3) != null, 5000);
        assertNotNull(shadowOf(notifications).getNotification(3));
    }

    private static AudioView audioViewIn(View view) {
        if (view instanceof AudioView) {
            return (AudioView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AudioView found = audioViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void asksTheAdServerAndStopsLookingUpTheAdvertisingId() throws Exception {
        // an item read in the flip view asks the ad server (adserver_baseurl), and so does each item
        // flipped to; it serves none and the items show on. The advertising id can't be had here:
        // looked up for the first three queries, then no more
        FlipboardManager.instance.sharedPreferences.edit().putBoolean("detail_to_detail_on_phone", true).apply();
        openSection("flipboard/topic/technology", "Technology");
        // opened again, the section shows its pages at once, and its ad manager asks too
        int before = adQueries();
        SectionFragment fragment = openSection("flipboard/topic/technology", "Technology");
        assertTrue(idleUntil(() -> adQueries() > before, 5000));
        int fromSection = adQueries();
        tileOf(fragment.flipViews.getCurrentView(), "item-1").performClick();
        DetailActivity detail = (DetailActivity) start(shadowOf(fragment.getActivity()).getNextStartedActivity());
        // the neighbouring items are added 300 ms after the first page
        idle();
        assertTrue(idleUntil(() -> adQueries() > fromSection, 5000));
        for (String next : new String[] {"item-2", "item-3", "item-11"}) {
            int asked = adQueries();
            flipForward(detail.flipViews);
            assertEquals(next, shownItem(detail.flipViews));
            assertTrue(idleUntil(() -> adQueries() > asked, 5000));
        }
        long lookups = ShadowLog.getLogsForTag("flip").stream().filter(entry -> entry.msg.contains("GooglePlayServicesNotAvailable")).count();
        assertEquals(3, lookups);
    }

    private int adQueries() {
        synchronized (server.state()) {
            return server.state().adQueries;
        }
    }
}
