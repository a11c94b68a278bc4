/*
 * Uploads the user's pending state if one exists; otherwise it asks the manager to sync this user,
 * but only when the user is not the manager's current user.
 */
package flipboard.service;

class PendingStateRunnable implements Runnable {

    final User user;

    PendingStateRunnable(User pUser) {super(); user = pUser;}

    @Override
    public void run() {
        if (user.pendingState != null) {
            user.uploadUserState(user.pendingState);
        } else if (!user.uid.equals(user.manager.user.uid)) {
            user.manager.syncUser(user);
        }
    }
}
