/*
 * Error action that logs the message of a throwable raised while updating the notification count.
 * It does not rethrow.
 */
package flipboard.service;

import flipboard.util.Log;

import rx.functions.Action1;

class User$5 implements Action1 {
    final User user;

    User$5(User user) {
        this.user = user;
    }

    @Override
    public void call(Object obj) {
        Log.mainLog.info("Error updating notification count: %s", ((Throwable) obj).getMessage());
    }
}
