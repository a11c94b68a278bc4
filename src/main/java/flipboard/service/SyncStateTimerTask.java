/*
 * Timer job that uploads the pending user state once the device is online.
 */
package flipboard.service;

import flipboard.io.NetworkManager;
import flipboard.model.UserState;

import java.util.TimerTask;

class SyncStateTimerTask extends TimerTask {

    final User user;

    SyncStateTimerTask(User pUser) {super(); user = pUser;}

    @Override
    public void run() {
        // While offline, nothing is cleared, so the pending state waits for a later run.
        if (NetworkManager.instance.isOnline()) {
            synchronized (user.lock) {
                // Only the most recently scheduled task acts; an older task that fires finds
                // another task in user.syncTask and does nothing.
                if (this == user.syncTask) {
                    user.syncTask = null;
                    UserState stateToPut = user.pendingState;
                    long changeTime = user.lastChangeTime;
                    // The pending fields are cleared under the same lock before the upload, so
                    // changes made afterwards start a new pending state.
                    user.pendingState = null;
                    user.lastChangeTime = 0;
                    user.uploadUserState(stateToPut);
                }
            }
        }
    }
}
