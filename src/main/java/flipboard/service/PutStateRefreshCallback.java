/*
 * Reports SYNC_SUCCEEDED or SYNC_FAILED for the user, depending on whether the user-info refetch
 * after a rejected state upload succeeded.
 */
package flipboard.service;

class PutStateRefreshCallback implements Flap$TypedResultObserver {

    final PutStateCallback outer;

    PutStateRefreshCallback(PutStateCallback pOuter) { outer = pOuter; }

    @Override
    public final void onSuccess(Object userInfo) {
        outer.user.setSyncStatus(User$Message.SYNC_SUCCEEDED);
    }

    @Override
    public final void onFailure(String message) {
        outer.user.setSyncStatus(User$Message.SYNC_FAILED);
    }
}
