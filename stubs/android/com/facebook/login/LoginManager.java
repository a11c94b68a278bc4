// Stand-in for the Facebook SDK's login manager (its service is not reachable here): runs the login through the stand-in FacebookActivity and reports it to the registered callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Permissions granted by one login stay granted to the next, until logOut().
 */
public class LoginManager {
    private static final int LOGIN_REQUEST_CODE = 0xface;
    private static final Set<String> OTHER_PUBLISH_PERMISSIONS = new HashSet<>(Arrays.asList("ads_management", "create_event", "rsvp_event"));

    private static LoginManager instance;

    private AccessToken currentAccessToken;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
        // Only this manager's own token is cleared. The real SDK's logOut also clears the current
        // AccessToken and Profile.
        currentAccessToken = null;
    }

    /**
     * A CallbackManager that is not a CallbackManagerImpl fails at this cast with a
     * ClassCastException, whereas the real SDK throws a FacebookException.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                return onLoginResult(resultCode, data, callback);
            }
        });
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        validateReadPermissions(permissions);
        fragment.startActivityForResult(loginIntent(fragment.getActivity(), permissions), LOGIN_REQUEST_CODE);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        validateReadPermissions(permissions);
        activity.startActivityForResult(loginIntent(activity, permissions), LOGIN_REQUEST_CODE);
    }

    public void logInWithPublishPermissions(Fragment fragment, Collection<String> permissions) {
        validatePublishPermissions(permissions);
        fragment.startActivityForResult(loginIntent(fragment.getActivity(), permissions), LOGIN_REQUEST_CODE);
    }

    private static Intent loginIntent(Context context, Collection<String> permissions) {
        ArrayList<String> requested = permissions == null ? new ArrayList<String>() : new ArrayList<>(permissions);
        return new Intent(context, FacebookActivity.class).putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, requested);
    }

    private boolean onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String token = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_TOKEN);
        if (resultCode == Activity.RESULT_OK && token != null) {
            Set<String> permissions = new HashSet<>();
            List<String> granted = data.getStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS);
            if (granted != null) {
                permissions.addAll(granted);
            }
            if (currentAccessToken != null) {
                permissions.addAll(currentAccessToken.getPermissions());
            }
            // The new token is kept only in this manager. The real SDK also makes it the current
            // access token.
            currentAccessToken = new AccessToken(token, permissions);
            callback.onSuccess(new LoginResult(currentAccessToken));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onError(new FacebookException("Login failed with result code " + resultCode));
        }
        return true;
    }

    private static void validateReadPermissions(Collection<String> permissions) {
        if (permissions == null) {
            return;
        }
        for (String permission : permissions) {
            if (isPublishPermission(permission)) {
                throw new FacebookException(String.format("Cannot pass a publish or manage permission (%s) to a request for read authorization", permission));
            }
        }
    }

    private static void validatePublishPermissions(Collection<String> permissions) {
        if (permissions == null) {
            return;
        }
        for (String permission : permissions) {
            if (!isPublishPermission(permission)) {
                throw new FacebookException(String.format("Cannot pass a read permission (%s) to a request for publish authorization", permission));
            }
        }
    }

    private static boolean isPublishPermission(String permission) {
        return permission != null && (permission.startsWith("publish") || permission.startsWith("manage") || OTHER_PUBLISH_PERMISSIONS.contains(permission));
    }
}
