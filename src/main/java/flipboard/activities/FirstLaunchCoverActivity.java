/*
 * Shows the first-launch cover and sends the user either to sign-in or to the in-app picker.
 * onCreate binds the views and registers the foreground observer, and for a gift launch it
 * subscribes to the lengthened referral URL. onResume and onPause bracket each visit with enter
 * and exit usage events; the exit event's success comes from the flags that the click listeners
 * set. onDestroy schedules a reminder while the app is still on first launch, and a successful
 * sign-in result finishes the screen.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.PanningImageView;
import flipboard.gui.PanningImageView$1;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.receivers.FirstLaunchReminderReceiver;
import flipboard.service.FlipboardManager;
import flipboard.service.ReferredHandler;
import flipboard.toolbox.AppStateHelper;
import flipboard.toolbox.AppStateHelper$Message;
import flipboard.toolbox.Observer;
import flipboard.toolbox.rx.BindTransformer;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;
import flipboard.toolbox.usage.UsageEvent.MethodEventData;
import flipboard.util.FirstLaunchHelper;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FirstLaunchCoverActivity extends FlipboardActivity {
    PanningImageView coverImageView;
    TextView signInTextView;
    TextView introTextView;
    TextView tosAndPrivacyTextView;

    /**
     * Debug tap-counter state for the cover listener; the activity itself never resets it.
     */
    long firstTapTime = 0;
    int tapCount = 0;
    /**
     * Set by the continue and sign-in listeners, cleared in onResume, and read in onPause to mark
     * the visit a success.
     */
    boolean continueClicked;
    boolean signInClicked;

    /**
     * Kept so that onDestroy removes the same observer instance that onCreate added.
     */
    private Observer<AppStateHelper, AppStateHelper$Message, Activity> appStateObserver;

    @Override
    public final String getScreenName() {
        return "firstlaunch_cover";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputEnabled = false;
        setContentView(R.layout.activity_first_launch_cover);
        // Must follow setContentView, since binding looks up views in the layout that was just
        // set.
        ButterKnife.bind(this);

        signInTextView.setPaintFlags(signInTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        introTextView.setText(Html.fromHtml(getString(R.string.first_launch_intro_html)));
        ItemDisplayUtil.setupTermsOfService(tosAndPrivacyTextView);

        appStateObserver = new FirstLaunchCoverActivity$1(this);
        AppStateHelper.getInstance().addObserver(appStateObserver);

        // Opened from the reminder notification: dismiss it and consume the extra.
        Intent intent = getIntent();
        if (intent.getBooleanExtra("extra_from_reminder_notification", false)) {
            FirstLaunchReminderReceiver.dismissNotification();
            intent.removeExtra("extra_from_reminder_notification");
        }

        if (intent.getBooleanExtra(LaunchActivity.EXTRA_FLIPIT_GIFT, false)) {
            long startTime = SystemClock.elapsedRealtime();
            // The subscription runs on the io scheduler and results arrive on the main thread,
            // where the subscriber shows dialogs and calls finish; startTime uses the same
            // elapsed-realtime clock the subscriber compares against.
            Observable responses = ReferredHandler.lengthenResponses
                    .compose(BindTransformer.bindActivity(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            responses.subscribe(new FirstLaunchCoverActivity$2(this, startTime));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirstLaunchHelper.showFirstLaunchDialogs(this);
        FirstLaunchReminderReceiver.refreshNotification(this);
        // Panning starts only when it is not already running, through a PanningImageView$1 task
        // posted to the view's UI thread.
        if (coverImageView != null) {
            PanningImageView imageView = coverImageView;
            if (!imageView.panning) {
                imageView.post(new PanningImageView$1(imageView));
            }
        }

        // Each visit starts with both flags false, so the exit event counts only clicks made
        // during this visit.
        continueClicked = false;
        signInClicked = false;

        UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.firstlaunch)
                .set(UsageEvent.CommonEventData.type, "cover")
                .set(UsageEvent.CommonEventData.method, UsageEvent.MethodEventData.new_user)
                .set(UsageEvent.CommonEventData.view_count,
                        FlipboardManager.instance.sharedPreferences.getInt("app_view_count", 0))
                .submit();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (coverImageView != null) {
            coverImageView.contentView.animate().cancel();
        }
        // success is 1 when either click flag was set since the last onResume, otherwise 0.
        UsageEvent.create(UsageEvent.EventAction.exit, UsageEvent.EventCategory.firstlaunch)
                .set(UsageEvent.CommonEventData.type, "cover")
                .set(UsageEvent.CommonEventData.success, continueClicked || signInClicked ? 1 : 0)
                .set(UsageEvent.CommonEventData.method, UsageEvent.MethodEventData.new_user)
                .submit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Still in the first launch when leaving: schedule the reminder notification.
        if (FlipboardManager.instance.isFirstLaunch() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            FirstLaunchReminderReceiver.scheduleNotification(this);
        }
        // Removes the observer added in onCreate, so foreground messages stop reaching this
        // activity.
        AppStateHelper.getInstance().removeObserver(appStateObserver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 10612 is the sign-in listener's request code for both account selection and
        // LoginActivity. RESULT_OK closes the cover; any other result leaves it open.
        if (requestCode == 10612 && resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
