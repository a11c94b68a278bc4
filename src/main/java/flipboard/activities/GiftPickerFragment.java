/*
 * Fragment that shows a GiftPickerView and fills it with personas loaded from a remote static JSON
 * file. onCreate logs an "enter" usage event and increments a shared-preferences counter of how
 * many times the picker was shown. The static shouldShowBanner compares that same counter with a
 * config limit. When the user picks an app, the view's listener records the target package;
 * onDestroy turns that state into an "exit" usage event. If loading or parsing fails, a toast is
 * shown and the host activity is finished.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flipboard.bottomsheet.commons.IntentPickerSheetView;

import flipboard.app.R;
import flipboard.gui.GiftPickerView;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.GiftOfFlipboardPersonas;
import flipboard.service.Flap;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.service.Flap$ServiceDownForMaintenanceException;
import flipboard.toolbox.rx.BindTransformer;
import flipboard.toolbox.rx.SubscriberAdapter;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * targetPicked and targetPackage are written only by the picker listener and read in onDestroy to
 * build the exit event.
 */
public class GiftPickerFragment extends FlipboardFragment {
    GiftPickerView pickerView;
    String targetPackage;
    boolean targetPicked;
    private String navFrom;

    /**
     * Arguments must come through this factory, because onCreate reads "argument_nav_from" from
     * getArguments() without a null check.
     */
    public static GiftPickerFragment newInstance(String navFrom) {
        Bundle b = new Bundle(1);
        GiftPickerFragment frag = new GiftPickerFragment();
        b.putString("argument_nav_from", navFrom);
        frag.setArguments(b);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.navFrom = getArguments().getString("argument_nav_from");

        UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.general)
                .set(CommonEventData.type, CommonEventData.gift_picker)
                .set(CommonEventData.nav_from, navFrom)
                .submit();

        // log the number of times gift picker has been accessed.
        FlipboardManager flipboardManager = FlipboardManager.instance;
        // The counter increases on every onCreate, including when the fragment is recreated.
        // shouldShowBanner reads the same key, so each display brings the banner closer to its
        // cap.
        int t = flipboardManager.sharedPreferences.getInt("pref_num_times_gift_picker_displayed", 0);
        flipboardManager.sharedPreferences.edit().putInt("pref_num_times_gift_picker_displayed", t + 1).apply();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pickerView = new GiftPickerView(getContext(), new IntentPickerSheetView.OnIntentPickedListener() {
            @Override
            public void onIntentPicked(IntentPickerSheetView.ActivityInfo activityInfo) {
                targetPicked = true;
                targetPackage = activityInfo.componentName.getPackageName();
                // clear the selected magazine once an app was picked
                GiftPickerView view = pickerView;
                // Picking an app cancels any selected magazine. The grid adapter is refreshed and
                // the bottom bar is updated before the reference is cleared, so the UI stops
                // showing it as selected.
                if (view.selectedMagazine != null && view.selectedMagazine.isSelected) {
                    view.selectedMagazine.isSelected = false;
                    view.gridView.adapter.notifyDataSetChanged();
                    view.updateBottomBar();
                    view.selectedMagazine = null;
                }
            }
        });
        // The request runs on the IO scheduler, and results are delivered on the main thread, so
        // onNext and onError can touch views directly.
        Observable<Response<ResponseBody>> flap = FlapClient.getStaticFile("gift-of-flipboard-personas.json", null , null)
                .compose(BindTransformer.bindFragment(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        flap.subscribe(new SubscriberAdapter<Response<ResponseBody>>() {
            @Override
            public void onNext(Response<ResponseBody> resp) {
                try {
                    // Any failure while reading or parsing the body, including a null body, ends
                    // up in the catch below and is treated like a load error.
                    GiftOfFlipboardPersonas personas = JsonSerializationWrapper.fromJsonStream(
                            resp.body().byteStream(), GiftOfFlipboardPersonas.class);
                    pickerView.setPersonas(personas.personas);
                } catch (Exception e) {
                    if (FlipboardManager.instance.debugMode) {
                        e.printStackTrace();
                    }
                    showError(R.string.failed_to_load_personas);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A maintenance-down error from the service gets its own message. Every other
                // error shows the generic personas failure.
                if (e instanceof Flap$ServiceDownForMaintenanceException) {
                    showError(R.string.flipboard_site_is_down);
                } else {
                    showError(R.string.failed_to_load_personas);
                }
            }

            // If the fragment is no longer attached, getActivity() is null and the error is
            // ignored. Otherwise the toast is shown and the whole host activity is closed.
            private void showError(int messageId) {
                FlipboardActivity activity = (FlipboardActivity) getActivity();
                if (activity != null) {
                    String msg = activity.getString(messageId);
                    activity.getToast().show(R.drawable.toast_content_failed, msg);
                    activity.finish();
                }
            }
        });
        return pickerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // pickerView is only set in onCreateView, so a fragment destroyed before its view was
        // created logs no exit event.
        if (pickerView != null) {
            UsageEvent event = UsageEvent.create(UsageEvent.EventAction.exit, UsageEvent.EventCategory.general)
                    .set(CommonEventData.type, CommonEventData.gift_picker);
            // The magazine title is recorded as the method only when an app was picked and a
            // magazine is still referenced at destroy time.
            if (targetPicked && pickerView.selectedMagazine != null) {
                event.set(CommonEventData.method, pickerView.selectedMagazine.title);
            }
            if (targetPackage != null) {
                event.set(CommonEventData.target_id, targetPackage);
            }
            // success is 1 if the user picked an app at any point during this fragment's life, and
            // 0 otherwise.
            event.set(CommonEventData.success, targetPicked ? 1:0).submit();
        }
    }

    /**
     * Given the gift picker has not been shown more than n times, where n comes from the config,
     * we show a persistent banner at the top to encourage gifting.
     *
     * @return True if the gift banner should be shown.
     */
    public static boolean shouldShowBanner() {
        FlipboardManager flipboardManager = FlipboardManager.instance;
        int numTimesToShow = flipboardManager.getConfig().NumberOfTimesToShowGiftOfFlipboardNotificationsBanner;
        // The banner needs four conditions at once: the user is logged in, gifting is enabled in
        // config, the user has not closed the banner, and the display count is below the limit.
        // For example, with a limit of 3, counts 0 to 2 show it, and after the third picker visit
        // the count is 3 and it stops.
        return flipboardManager.isLoggedIn() && flipboardManager.getConfig().EnableGiftOfFlipboardSendFlow &&
                !flipboardManager.sharedPreferences.getBoolean("pref_user_closed_gift_banner", false) &&
                flipboardManager.sharedPreferences.getInt("pref_num_times_gift_picker_displayed", 0) < numTimesToShow;
    }
}
