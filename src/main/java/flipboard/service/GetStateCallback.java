/*
 * Handles the server's answer to a fetch of user state. It chooses between keeping the local state
 * and syncing the server's copy, then reports the sync status.
 */
package flipboard.service;

import flipboard.model.UserState;

class GetStateCallback implements Flap$TypedResultObserver {

    final User user;

    GetStateCallback(User pUser) {super(); user = pUser;}

    @Override
    public final void onSuccess(Object result) {
        UserState response = (UserState) result;
        if (response.success) {
            // An empty server state commits only when a local state exists.
            if (response.empty()) {
                if (user.userState != null) {
                    user.commitStateChange(null);
                }
            } else if (response.getRevision() < user.getRevision()) {
                // server revision is older than the local one
                user.commitStateChange(null);
            } else {
                user.syncUserState(response);
            }
            user.setSyncStatus(User$Message.SYNC_SUCCEEDED);
        } else {
            // An unsuccessful response is treated as a failure; String.valueOf turns a null
            // errormessage into "null".
            onFailure(String.valueOf(response.errormessage));
        }
    }

    @Override
    public final void onFailure(String message) {
        user.log.info("GetState failure: %s", message);
        user.setSyncStatus(User$Message.SYNC_FAILED);
    }
}
