/*
 * Handles the server's answer to an upload of user state. On success it adopts the uploaded state,
 * takes the server's revision, persists the state and renumbers section positions. If the server
 * rejects the upload, it refetches user info instead.
 */
package flipboard.service;

import flipboard.model.UserState;

class PutStateCallback implements Flap$TypedResultObserver {

    final User user;
    final UserState state;

    PutStateCallback(User pUser, UserState pState) { user = pUser; state = pState; }

    @Override
    public final void onSuccess(Object result) {
        UserState putResponse = (UserState) result;
        if (putResponse.success) {
            // The state that was sent becomes the local state only after the server accepts it.
            user.userState = state;

            // reset revision
            user.log.info("put state succeeded: revision %s => %s", user.userState.state.revision, putResponse.revision);
            // The server's revision replaces the local one, so the next revision comparison in
            // GetStateCallback uses it.
            user.userState.state.revision = putResponse.revision;
            user.persistUserState();
            user.setSyncStatus(User$Message.SYNC_SUCCEEDED);

            // update indices of all sections
            for (int i = user.sections.size(); --i >= 0; ) {
                Section section = user.sections.get(i);
                if (section.position != i) {
                    section.position = i;
                }
            }
        } else {
            // get latest state
            user.log.info("put state failed: %s", putResponse);
            // A rejected upload fetches the latest info; PutStateRefreshCallback then reports the
            // sync status from that fetch.
            user.fetchUserInfo(new PutStateRefreshCallback(this));
        }
    }

    @Override
    public final void onFailure(String message) {
        user.log.info("PutState failure: %s", message);
        user.setSyncStatus(User$Message.SYNC_FAILED);
    }
}
