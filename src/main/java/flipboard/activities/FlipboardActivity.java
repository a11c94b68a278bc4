package flipboard.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.trello.rxlifecycle.ActivityEvent;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.app.flipping.FlipTransitionViews;
import flipboard.app.flipping.FlipUtil;
import flipboard.app.flipping.FlippingBitmap;
import flipboard.app.flipping.ViewScreenshotCreator;
import flipboard.gui.FLToast;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.gui.dialog.FLAlertDialog;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.io.NetworkManager;
import flipboard.model.FeedItem;
import flipboard.service.DialogHandler;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.Observer;
import flipboard.toolbox.rx.LifecycleActivity;
import flipboard.util.Callback;
import flipboard.util.FlipboardUtil;
import flipboard.util.Log;
import flipboard.util.SocialHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.internal.operators.OperatorAsObservable;
import rx.internal.operators.OperatorOnBackpressureBuffer;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * Base activity class.
 *
 * Like FlipboardFragment it provides an `Observable<ActivityEvent>` through `lifecycle()`. It also
 * keeps the activity's content inside a bottom sheet when `bottomSheetEnabled` is set before
 * setContentView, its toast, progress and alert dialogs, activity results delivered to listeners,
 * back presses offered to listeners, runtime permission requests, a right swipe from the left
 * edge that goes back, and a registry of live instances.
 */
public class FlipboardActivity extends AppCompatActivity implements LifecycleActivity {
    public static final Log log = Log.getLogger("activity");
    /** Lifecycle and debugging output of the activities. */
    public static final Log activityLog = Log.getLogger("activity lifecycle");

    /** Request code 1 is the read-later login started for a pending feedItem. */
    static final int REQUEST_READ_LATER_LOGIN = 1;
    /** Runtime permission requests use codes from here up. */
    private static final int REQUEST_PERMISSION_BASE = 100;
    /** A delayed progress dialog waits this long, so quick work shows none. */
    private static final long PROGRESS_DIALOG_DELAY = 500;
    private static final String PROGRESS_DIALOG_TAG = "progress";

    private static final List<FlipboardActivity> instances = new ArrayList<>();

    public FlipboardManager flipboardManager = FlipboardManager.instance;
    /** True between onResume and onPause: dialogs and fragment transactions are safe then. */
    public boolean resumed;
    /** True from onResumeFragments until onPause. */
    public boolean fragmentsResumed;
    /** Set before setContentView to host the content in {@link #bottomSheet}. */
    public boolean bottomSheetEnabled;
    public BottomSheetLayout bottomSheet;
    /** Gates the swipe-back gesture; see suspendInput and resumeInput. */
    public boolean inputEnabled = true;
    /** The intent came from another screen of the app rather than from outside. */
    public boolean launchedByFlipboard;
    /** Item waiting for the read-later login (request 1); FeedActivity keeps its shown item here. */
    public FeedItem feedItem;
    /** finish() has been called. */
    public boolean finishing;
    public NetworkReconnectObserver networkObserver;

    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    private final SparseArray<FlipboardActivity$ActivityResultListener> resultListeners = new SparseArray<>();
    private final SparseArray<PublishSubject<Boolean>> permissionRequests = new SparseArray<>();
    private int nextPermissionRequest = REQUEST_PERMISSION_BASE;
    private final List<OnBackPressedListener> backPressedListeners = new ArrayList<>();
    private FLToast toast;
    private FLProgressDialogFragment progressDialog;
    private Runnable pendingProgressDialog;
    private FLAlertDialog alertDialog;
    private FlipTransitionViews flipTransition;
    private GestureDetector swipeBackDetector;

    /**
     * Offered each back press before the activity handles it.
     */
    public interface OnBackPressedListener {
        /** Returns true when the back press was consumed. */
        boolean handleBackPress();
    }

    /**
     * Calls the activity's onNetworkReconnect, on the main thread, each time the network comes
     * back. It stays registered until the activity is destroyed.
     */
    public static class NetworkReconnectObserver implements Observer<NetworkManager, Boolean, Boolean> {
        final FlipboardActivity activity;
        boolean online;

        public NetworkReconnectObserver(FlipboardActivity activity) {
            this.activity = activity;
            online = NetworkManager.instance.isOnline();
            NetworkManager.instance.addObserver(this);
        }

        @Override
        public void onNotify(NetworkManager sender, Boolean connected, Boolean onWifi) {
            boolean wasOnline = online;
            online = connected;
            if (connected && !wasOnline) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isFinishing()) {
                            activity.onNetworkReconnect();
                        }
                    }
                });
            }
        }

        void unregister() {
            NetworkManager.instance.removeObserver(this);
        }
    }

    @Override
    public final Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject.lift(OperatorAsObservable.<ActivityEvent>instance()).lift(OperatorOnBackpressureBuffer.<ActivityEvent>instance());
    }

    /**
     * Calls callback with every live (created, not yet destroyed) instance of the class.
     */
    public static <T extends FlipboardActivity> void forEachInstance(Class<T> type, Callback<T> callback) {
        List<FlipboardActivity> live;
        synchronized (instances) {
            live = new ArrayList<>(instances);
        }
        for (FlipboardActivity activity : live) {
            if (type.isInstance(activity)) {
                callback.onResult(type.cast(activity));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (instances) {
            instances.add(this);
        }
        // a screen in use lifts the data restriction the app starts with; done at creation so the
        // first screen's fragments can already fetch
        NetworkManager.instance.refresh();
        launchedByFlipboard = getIntent().getBooleanExtra("launched_by_flipboard_activity", false);
        swipeBackDetector = new GestureDetector(this, new SwipeBackListener());
        activityLog.debug("create %s", getClass().getSimpleName());
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        updateOrientation();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        fragmentsResumed = true;
    }

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        resumed = false;
        fragmentsResumed = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        synchronized (instances) {
            instances.remove(this);
        }
        if (networkObserver != null) {
            networkObserver.unregister();
            networkObserver = null;
        }
        if (pendingProgressDialog != null) {
            flipboardManager.removeCallbacks(pendingProgressDialog);
            pendingProgressDialog = null;
        }
        dismissSafely(alertDialog);
        activityLog.debug("destroy %s", getClass().getSimpleName());
        super.onDestroy();
        FlipboardApplication.checkForLeaks(this);
    }

    @Override
    public void finish() {
        finishing = true;
        super.finish();
    }

    /**
     * Name of the screen for usage tracking; subclasses give their own.
     */
    public String getScreenName() {
        return getClass().getSimpleName();
    }

    @Override
    public void startActivity(Intent intent) {
        // As in FlipboardFragment, a value the caller already put in the intent is kept.
        if (!intent.hasExtra("launched_by_flipboard_activity")) {
            intent.putExtra("launched_by_flipboard_activity", true);
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (!intent.hasExtra("launched_by_flipboard_activity")) {
            intent.putExtra("launched_by_flipboard_activity", true);
        }
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * The listener gets the result for requestCode once, in onActivityResult.
     */
    public void startActivityForResultWithListener(Intent intent, int requestCode, FlipboardActivity$ActivityResultListener listener) {
        resultListeners.put(requestCode, listener);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FlipboardActivity$ActivityResultListener listener = resultListeners.get(requestCode);
        if (listener != null) {
            resultListeners.remove(requestCode);
            listener.onActivityResult(requestCode, resultCode, data);
        }
        // Back from the read-later login: the pending item is saved now that a service is set.
        if (requestCode == REQUEST_READ_LATER_LOGIN && resultCode == RESULT_OK && feedItem != null) {
            SocialHelper.readLater(this, feedItem);
        }
    }

    //-------------------------------------------------------------------------
    // content
    //-------------------------------------------------------------------------

    @Override
    public void setContentView(int layoutResID) {
        if (bottomSheetEnabled) {
            setContentView(LayoutInflater.from(this).inflate(layoutResID, (ViewGroup) findViewById(android.R.id.content), false));
        } else {
            super.setContentView(layoutResID);
        }
    }

    @Override
    public void setContentView(View view) {
        if (bottomSheetEnabled) {
            // The sheet keeps the content as its first child and slides its sheets over it.
            bottomSheet = new BottomSheetLayout(this);
            bottomSheet.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            super.setContentView(bottomSheet);
        } else {
            super.setContentView(view);
        }
    }

    /**
     * The view given to setContentView, or what replaced it there; null before setContentView.
     */
    public View getContentView() {
        ViewGroup parent = bottomSheet != null ? bottomSheet : (ViewGroup) findViewById(android.R.id.content);
        return parent != null && parent.getChildCount() > 0 ? parent.getChildAt(0) : null;
    }

    /**
     * The layout's toolbar (R.id.toolbar), or null when it has none.
     */
    public FLToolbar getToolbar() {
        return (FLToolbar) findViewById(R.id.toolbar);
    }

    public FLToast getToast() {
        if (toast == null) {
            toast = new FLToast(this);
        }
        return toast;
    }

    /**
     * Toolbar home: back to the parent screen when the manifest names one, otherwise close.
     */
    public void navigateUp() {
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        if (upIntent != null) {
            NavUtils.navigateUpTo(this, upIntent);
        } else {
            finish();
        }
    }

    /**
     * Readies the screen before a share screen opens over it: the keyboard goes away.
     */
    public void prepareShare() {
        AndroidUtil.hideSoftKeyboard(this);
    }

    /**
     * While a sheet is shown the content's own background gives way to the sheet background
     * color; the original comes back when the sheet is hidden.
     */
    public void applyTransparentBackground() {
        final View content = getContentView();
        if (content == null || bottomSheet == null) {
            return;
        }
        final Drawable original = content.getBackground();
        content.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bottom_sheet_background)));
        bottomSheet.addOnSheetStateChangeListener(new BottomSheetLayout.OnSheetStateChangeListener() {
            @Override
            public void onSheetStateChanged(BottomSheetLayout.State state) {
                if (state == BottomSheetLayout.State.HIDDEN) {
                    content.setBackgroundDrawable(original);
                    bottomSheet.removeOnSheetStateChangeListener(this);
                }
            }
        });
    }

    /**
     * A screenshot of the content in a pooled flipping bitmap; null when none is free or the
     * content is not laid out. The caller releases it with ViewScreenshotCreator.release.
     */
    public FlippingBitmap createScreenshot() {
        View content = getContentView();
        return content != null ? ViewScreenshotCreator.getInstance(this, Color.WHITE).createBitmap(content) : null;
    }

    /**
     * Remembers the flip view that the arrow and page keys flip.
     */
    public void setFlipTransition(FlipTransitionViews flipTransition) {
        this.flipTransition = flipTransition;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (flipTransition != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_PAGE_DOWN:
                    flipTransition.beginFlip(FlipUtil.Direction.NEXT);
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_PAGE_UP:
                    flipTransition.beginFlip(FlipUtil.Direction.PREVIOUS);
                    return true;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    //-------------------------------------------------------------------------
    // input
    //-------------------------------------------------------------------------

    public void suspendInput() {
        inputEnabled = false;
    }

    public void resumeInput() {
        inputEnabled = true;
    }

    /**
     * Whether a swipe from the left edge goes back right now.
     */
    protected boolean canSwipeBack() {
        return inputEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector only watches; the event still goes to the views.
        if (swipeBackDetector != null && canSwipeBack()) {
            swipeBackDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * A fast, mostly horizontal fling to the right that starts at the left edge and covers a third
     * of the screen counts as back.
     */
    private class SwipeBackListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
            if (down == null || up == null) {
                return false;
            }
            float edge = 24 * getResources().getDisplayMetrics().density;
            float dx = up.getX() - down.getX();
            float dy = Math.abs(up.getY() - down.getY());
            View content = getWindow().getDecorView();
            if (down.getX() <= edge && dx > content.getWidth() / 3f && dy < dx / 2 && velocityX > Math.abs(velocityY)) {
                onBackPressed();
                return true;
            }
            return false;
        }
    }

    //-------------------------------------------------------------------------
    // back
    //-------------------------------------------------------------------------

    public void addOnBackPressedListener(OnBackPressedListener listener) {
        backPressedListeners.add(listener);
    }

    public void removeOnBackPressedListener(OnBackPressedListener listener) {
        backPressedListeners.remove(listener);
    }

    /**
     * Back goes first to the listeners, newest first, then closes a shown sheet, and only then
     * leaves the screen.
     */
    @Override
    public void onBackPressed() {
        for (int i = backPressedListeners.size() - 1; i >= 0; i--) {
            if (backPressedListeners.get(i).handleBackPress()) {
                return;
            }
        }
        if (bottomSheet != null && bottomSheet.isSheetShowing()) {
            bottomSheet.dismissSheet(null);
            return;
        }
        super.onBackPressed();
        if (isFinishing()) {
            onBackHandled();
        }
    }

    /**
     * Called when back has closed the activity; subclasses set their exit transition here.
     */
    protected void onBackHandled() {
    }

    //-------------------------------------------------------------------------
    // dialogs
    //-------------------------------------------------------------------------

    public FlipboardActivity$ProgressDialogParams newProgressDialogParams() {
        return new FlipboardActivity$ProgressDialogParams(this);
    }

    /**
     * Shows the progress dialog described by params, replacing one already shown.
     */
    void showProgressDialog(final FlipboardActivity$ProgressDialogParams params) {
        dismissProgressDialog();
        pendingProgressDialog = new Runnable() {
            @Override
            public void run() {
                pendingProgressDialog = null;
                if (!resumed || isFinishing()) {
                    return;
                }
                FLProgressDialogFragment dialog = new FLProgressDialogFragment();
                dialog.setMessage(params.messageResId != 0 ? params.messageResId : R.string.loading);
                dialog.setCancelable(params.cancelable);
                dialog.setCancelOnTouchOutside(false);
                dialog.show(getSupportFragmentManager(), PROGRESS_DIALOG_TAG);
                progressDialog = dialog;
            }
        };
        if (params.delayed) {
            flipboardManager.postDelayed(PROGRESS_DIALOG_DELAY, pendingProgressDialog);
        } else {
            pendingProgressDialog.run();
        }
    }

    public void dismissProgressDialog() {
        if (pendingProgressDialog != null) {
            flipboardManager.removeCallbacks(pendingProgressDialog);
            pendingProgressDialog = null;
        }
        if (progressDialog != null) {
            // Allowing state loss: the dialog may be dismissed after onSaveInstanceState.
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
    }

    /**
     * Error dialog for a failed operation behind a progress dialog.
     */
    void showErrorDialog(Throwable error) {
        String message = error.getMessage() != null ? error.getMessage() : getString(R.string.load_error_message);
        DialogHandler.showErrorDialog(this, getString(R.string.error_generic), message, false);
    }

    /**
     * Shows the built dialog while the activity is resumed; it is closed with the activity.
     */
    public void showAlertDialog(FLAlertDialog.Builder builder) {
        if (resumed && !isFinishing()) {
            dismissSafely(alertDialog);
            alertDialog = builder.show();
        }
    }

    /**
     * Shows the dialog unless the activity is going away, when the window would reject it.
     */
    public void showSafely(android.app.Dialog dialog) {
        if (isFinishing()) {
            return;
        }
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            log.warn("%-E", e);
        }
    }

    /**
     * Dismisses the dialog; one whose window is already gone is ignored.
     */
    public void dismissSafely(DialogInterface dialog) {
        if (dialog == null) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            log.warn("%-E", e);
        }
    }

    //-------------------------------------------------------------------------
    // permissions
    //-------------------------------------------------------------------------

    /**
     * Emits once whether the permission is granted, asking the user when it is not yet.
     */
    public Observable<Boolean> requestPermission(String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return Observable.just(true);
        }
        PublishSubject<Boolean> result = PublishSubject.create();
        int requestCode = nextPermissionRequest++;
        permissionRequests.put(requestCode, result);
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PublishSubject<Boolean> result = permissionRequests.get(requestCode);
        if (result != null) {
            permissionRequests.remove(requestCode);
            // An empty result means the request was interrupted, which counts as denied.
            result.onNext(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            result.onCompleted();
        }
    }

    //-------------------------------------------------------------------------
    // misc
    //-------------------------------------------------------------------------

    /**
     * Resumed and not finishing.
     */
    public boolean isActive() {
        return resumed && !isFinishing();
    }

    /**
     * Closes the activity and opens it again with the same intent, e.g. after a font change.
     */
    public void restartActivity() {
        Intent intent = getIntent();
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    /**
     * Applies the orientation setting: app mode 0 keeps portrait, other modes follow the user.
     */
    protected void updateOrientation() {
        int appMode = Integer.parseInt(flipboardManager.sharedPreferences.getString("pref_app_mode", "2"));
        setRequestedOrientation(appMode == 0 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    /**
     * Hook called on the main thread when the network comes back while a NetworkReconnectObserver
     * is registered.
     */
    protected void onNetworkReconnect() {
    }

    /**
     * The upgrade check runs once per process. No upgrade source is configured in this build, so
     * the check only records that it ran.
     */
    public void scheduleForceUpgradeCheck() {
        FlipboardUtil.markUpgradeChecked();
    }

    /**
     * Debug action: mails the section, the items and a screenshot to the user's bug report
     * addresses.
     */
    public void reportBug(Section section, List<FeedItem> items) {
        StringBuilder body = new StringBuilder();
        body.append("section: ").append(section.getRemoteId()).append('\n');
        for (FeedItem item : items) {
            body.append("item: ").append(item.id).append(' ').append(item.getSourceURL()).append('\n');
        }
        body.append('\n').append(FlipboardApplication.instance.getSystemInfo());

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        List<String> addresses = flipboardManager.user.getBugReportEmails();
        if (addresses != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, addresses.toArray(new String[addresses.size()]));
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, "Bug report: " + section.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        FlippingBitmap screenshot = createScreenshot();
        if (screenshot != null) {
            Uri image = SocialHelper.saveShareImage(this, screenshot.toBitmap(null));
            ViewScreenshotCreator.release(screenshot);
            if (image != null) {
                intent.putExtra(Intent.EXTRA_STREAM, image);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        startActivity(Intent.createChooser(intent, getString(R.string.send_feedback_choose_email)));
    }
}
