/*
 * Registers this device for push: on a background thread it gets a registration id, from the
 * preferences or else from GCM, and sends it to the server with the client's token call.
 * Unregistering sends the stored id to be withdrawn, and stop also deletes it, so the next
 * registration asks GCM for a fresh one.
 */
package flipboard.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import flipboard.model.FlapObjectResult;
import flipboard.service.FlapClient;
import flipboard.service.PushServiceManager;
import flipboard.service.User;
import flipboard.toolbox.rx.ObserverAdapter;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Push notifications through Google Cloud Messaging: the device's registration id is sent to the
 * server for the signed-in user, and withdrawn when the user leaves. The id is asked of GCM on the
 * first registration and kept as "gcm_registration_id".
 */
public class GCMPushServiceManager extends PushServiceManager {
    static final String PREFS_NAME = "gcm";
    static final String KEY_REGISTRATION_ID = "gcm_registration_id";
    /**
     * Passed to getToken as the entity the token is issued for.
     */
    static final String SENDER_ID = "flipboard";

    public GCMPushServiceManager(Context context) {
        super(context);
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private String getRegistrationId() {
        return getPreferences().getString(KEY_REGISTRATION_ID, null);
    }

    /** Blocks: GCM is asked for an id only off the main thread. */
    private String obtainRegistrationId() throws IOException {
        // A stored id is returned without contacting GCM.
        String registrationId = getRegistrationId();
        if (registrationId == null) {
            registrationId = InstanceID.getInstance(context).getToken(SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            // Stored with apply, so the write finishes in the background and later calls already
            // see the cached id.
            getPreferences().edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
        }
        return registrationId;
    }

    @Override
    public boolean isSupported(Context context) {
        // Only a SUCCESS result counts; any other Play Services status means no push.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    @Override
    public void registerUser(User user) {
        // Users who do not allow push are never registered.
        if (!isPushAllowed(user)) {
            return;
        }
        log.info("registering for push: user %s", user.uid);
        // subscribeOn moves both the token request and the server call onto the io scheduler; a
        // failure in either step ends in onError.
        Observable.fromCallable(this::obtainRegistrationId)
                .flatMap(registrationId -> FlapClient.getClient().registerNotificationToken(registrationId))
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
        // Without a stored id there is nothing to withdraw, so no request is made.
        String registrationId = getRegistrationId();
        if (registrationId == null) {
            return;
        }
        log.info("unregistering from push: user %s", user != null ? user.uid : null);
        // The result is not checked; the empty observer only completes the subscription.
        FlapClient.getClient().unregisterNotificationToken(registrationId)
                .subscribeOn(Schedulers.io())
                .subscribe(new ObserverAdapter<FlapObjectResult>());
    }

    @Override
    public void stop() {
        // Has to run before the removal below, since unregisterUser reads the stored id.
        unregisterUser(null);
        getPreferences().edit().remove(KEY_REGISTRATION_ID).apply();
    }
}
