package flipboard.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import flipboard.model.FlapObjectResult;
import flipboard.service.FlapClient;
import flipboard.service.PushServiceManager;
import flipboard.service.User;
import flipboard.toolbox.rx.ObserverAdapter;

import rx.schedulers.Schedulers;

/**
 * Push notifications through Google Cloud Messaging: the device's registration id is sent to the
 * server for the signed-in user, and withdrawn when the user leaves. Stand-in: there is no GCM
 * client here, so no registration id is ever issued ("gcm_registration_id" stays empty) and
 * push counts as unsupported.
 */
public class GCMPushServiceManager extends PushServiceManager {
    static final String PREFS_NAME = "gcm";
    static final String KEY_REGISTRATION_ID = "gcm_registration_id";

    public GCMPushServiceManager(Context context) {
        super(context);
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private String getRegistrationId() {
        return getPreferences().getString(KEY_REGISTRATION_ID, null);
    }

    @Override
    public boolean isSupported(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
                && getRegistrationId() != null;
    }

    @Override
    public void registerUser(User user) {
        final String registrationId = getRegistrationId();
        if (registrationId == null || !isPushAllowed(user)) {
            return;
        }
        log.info("registering for push: user %s", user.uid);
        FlapClient.getClient().registerNotificationToken(registrationId)
                .subscribeOn(Schedulers.io())
                .subscribe(new ObserverAdapter<FlapObjectResult>() {
                    @Override
                    public void onNext(FlapObjectResult result) {
                        log.info("push registration: %s", result.success);
                    }

                    @Override
                    public void onError(Throwable e) {
                        log.warn("push registration failed: %s", e);
                    }
                });
    }

    @Override
    public void unregisterUser(User user) {
        String registrationId = getRegistrationId();
        if (registrationId == null) {
            return;
        }
        log.info("unregistering from push: user %s", user != null ? user.uid : null);
        FlapClient.getClient().unregisterNotificationToken(registrationId)
                .subscribeOn(Schedulers.io())
                .subscribe(new ObserverAdapter<FlapObjectResult>());
    }

    @Override
    public void stop() {
        unregisterUser(null);
        getPreferences().edit().remove(KEY_REGISTRATION_ID).apply();
    }
}
