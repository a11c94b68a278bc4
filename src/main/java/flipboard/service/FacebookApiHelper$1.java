/*
 * Turns a Facebook login callback into a LoginResultHandler call. Success passes the access token
 * string, or null when the result or its token is missing. An error calls onError, and a cancel
 * reports nothing.
 */
package flipboard.service;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

class FacebookApiHelper$1 implements FacebookCallback {
    final FacebookApiHelper facebookApiHelper;

    final FacebookApiHelper$LoginResultHandler loginHandler;

    FacebookApiHelper$1(FacebookApiHelper facebookApiHelper, FacebookApiHelper$LoginResultHandler loginHandler) {
        this.facebookApiHelper = facebookApiHelper;
        this.loginHandler = loginHandler;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSuccess(Object result) {
        LoginResult extractedResult = (LoginResult) result;
        String str = null;
        // The handler is called even when no token could be read.
        FacebookApiHelper$LoginResultHandler fadingedge = loginHandler;
        if (!(extractedResult == null || extractedResult.getAccessToken() == null)) {
            str = extractedResult.getAccessToken().getToken();
        }
        fadingedge.onSuccess(str);
    }

    @Override
    public void onError(FacebookException error) {
        loginHandler.onError();
    }
}
