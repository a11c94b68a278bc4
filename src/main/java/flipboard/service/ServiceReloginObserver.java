package flipboard.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import flipboard.activities.FacebookAuthenticateFragment;
import flipboard.activities.FacebookAuthenticateFragment$FragmentAction;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.ServiceLoginActivity;


/**
 * Shows a relogin screen for a service when its relogin fails; for facebook a
 * <code>FacebookAuthenticateFragment</code> is shown.
 */
public abstract class ServiceReloginObserver implements Flap$TypedResultObserver<Object> {
    /**
     * Posts to the main thread because it touches fragments and activities. Does nothing if there
     * is no activity or it is not resumed.
     */
    public void showRelogin(final String service, final String errorMessage) {
        FlipboardManager.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FlipboardActivity activity = getActivity();
                if (activity == null || !activity.resumed) {
                    return;
                }

                Fragment fragment = null;
                // Facebook relogin uses a fragment placed over the activity content and asks for
                // publish permissions.
                if ("facebook".equals(service)) {
                    Bundle arguments = new Bundle();
                    arguments.putSerializable("fragmentAction", FacebookAuthenticateFragment$FragmentAction.RELOGIN_TO_FACEBOOK_SERVICE);
                    arguments.putSerializable("errorMessage", errorMessage);
                    arguments.putBoolean("requestingPublishPermissions", true);
                    fragment = new FacebookAuthenticateFragment();
                    fragment.setArguments(arguments);
                    ((FacebookAuthenticateFragment) fragment).reloginObserver = ServiceReloginObserver.this;
                    ((FacebookAuthenticateFragment) fragment).errorMessage = errorMessage;
                }

                if (fragment != null) {
                    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
                } else {
                    Intent intent = new Intent(activity, ServiceLoginActivity.class);
                    intent.putExtra("service", service);
                    intent.putExtra("extra_usage_login_opened_from", "usageSocialLoginOriginRelogin");
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Called when the user has logged in again from the relogin screen: the request that needed
     * it is reported as failed with its message, so the caller can offer it again.
     */
    public void onRelogin(String errorMessage) {
        onFailure(errorMessage);
    }

    /**
     * May return null, in which case no relogin screen is shown.
     */
    public abstract FlipboardActivity getActivity();
}
