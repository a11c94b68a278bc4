package flipboard.toolbox;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells observers when the app comes to the foreground (its first activity starts) and when it
 * goes to the background (its last activity stops), with that activity as the argument. The
 * Application registers the instance for activity lifecycle callbacks. An activity recreated for
 * a configuration change does not count as leaving.
 */
public class AppStateHelper extends Observable<AppStateHelper, AppStateHelper$Message, Activity>
        implements Application.ActivityLifecycleCallbacks {
    private static AppStateHelper instance;

    private int startedActivities;
    private boolean changingConfigurations;

    private AppStateHelper() {
    }

    public static synchronized AppStateHelper getInstance() {
        if (instance == null) {
            instance = new AppStateHelper();
        }
        return instance;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        if (startedActivities == 1 && !changingConfigurations) {
            notifyObservers(AppStateHelper$Message.FOREGROUNDED, activity);
        }
        changingConfigurations = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities = Math.max(0, startedActivities - 1);
        changingConfigurations = activity.isChangingConfigurations();
        if (startedActivities == 0 && !changingConfigurations) {
            notifyObservers(AppStateHelper$Message.BACKGROUNDED, activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
