// Stand-in for the Facebook SDK (its service is not reachable here): hears how a Facebook login ended.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
