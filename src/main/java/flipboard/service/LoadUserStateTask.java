/*
 * Restores the stored user state for the current uid, if a row exists. It reads the JSON state
 * blob, the pending-change time and the last-refresh time, which are stored in seconds and
 * converted to milliseconds.
 */
package flipboard.service;

import flipboard.json.JsonSerializationWrapper;
import flipboard.model.UserState;

import java.util.Date;

class LoadUserStateTask extends DatabaseHandler {

    final User user;

    LoadUserStateTask(User pUser) {super(); user = pUser;}

    @Override
    public final void run() {
        query("SELECT * FROM userstate where uid = ?", user.uid);
        if (cursor.moveToNext()) {
            user.log.info("cursor count: %d", cursor.getCount());
            byte[] data = getBlob("state");
            // A null state blob leaves any in-memory userState as it was.
            if (data != null) {
                user.userState = JsonSerializationWrapper.fromJsonBytes(data, UserState.class);
            }
            // For example, a stored syncNeeded of 5 becomes 5000 ms; any value above zero means a
            // change was never uploaded, so the change is committed again.
            user.lastChangeTime = 1000 * getLong("syncNeeded");
            if (user.lastChangeTime > 0) {
                user.commitStateChange(null);
            }
            user.lastUserStateTime = 1000 * getLong("lastRefresh");
            User.log.info("last refresh: %s", new Date(user.lastUserStateTime));
        }
    }
}
